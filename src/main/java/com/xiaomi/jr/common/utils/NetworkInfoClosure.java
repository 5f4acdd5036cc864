/*
 * Carries a Context and join point for getNetworkInfo; its run calls the NetworkUtils
 * active-network lookup body and returns the NetworkInfo, which may be null.
 */
package com.xiaomi.jr.common.utils;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NetworkInfoClosure extends AroundClosure {
    public NetworkInfoClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return NetworkUtils.getNetworkInfo_aroundBody0((Context) state[0], (JoinPoint) state[1]);
    }
}
