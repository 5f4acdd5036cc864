/*
 * Lets the connection-info around advice proceed: the aspect's proceed call ends up in run, which
 * performs the real Wi-Fi lookup with the state passed at construction.
 */
package com.xiaomi.jr.norlatix.common.util;

import android.net.wifi.WifiManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetConnectionInfoClosure extends AroundClosure {
    public GetConnectionInfoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The order must match the array built in getWifiNetworkInfo: the manager first, then the
        // join point.
        Object[] state = (Object[]) this.state;
        WifiManager manager = (WifiManager) state[0];
        JoinPoint joinPoint = (JoinPoint) state[1];
        return NorlatixClient.getConnectionInfoAroundBody(manager, joinPoint);
    }
}
