/*
 * Carries a Context and join point for getNetworkClass; its run calls the NetworkUtils body that
 * classifies the connection and returns that String.
 */
package com.xiaomi.jr.common.utils;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NetworkClassClosure extends AroundClosure {
    public NetworkClassClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return NetworkUtils.getNetworkClass_aroundBody2((Context) state[0], (JoinPoint) state[1]);
    }
}
