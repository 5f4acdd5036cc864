/*
 * Carries a Context and join point for isWifiOr3GConnected; run calls the NetworkUtils body that
 * classifies the network and boxes its boolean result, since run must return an Object.
 */
package com.xiaomi.jr.common.utils;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WifiOr3GConnectedClosure extends AroundClosure {
    public WifiOr3GConnectedClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.booleanObject(NetworkUtils.isWifiOr3GConnected_aroundBody6((Context) state[0], (JoinPoint) state[1]));
    }
}
