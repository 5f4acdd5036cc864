/*
 * Lets the SIM-serial around advice proceed: the aspect's proceed call ends up in run, which
 * performs the real read with the state passed at construction.
 */
package com.xiaomi.jr.norlatix.common.util;

import android.telephony.TelephonyManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetSimSerialNumberClosure extends AroundClosure {
    public GetSimSerialNumberClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The order must match the array built in updateTelephoneInfo: the manager first, then the
        // join point.
        Object[] state = (Object[]) this.state;
        TelephonyManager manager = (TelephonyManager) state[0];
        JoinPoint joinPoint = (JoinPoint) state[1];
        return NorlatixClient.getSimSerialNumberAroundBody(manager, joinPoint);
    }
}
