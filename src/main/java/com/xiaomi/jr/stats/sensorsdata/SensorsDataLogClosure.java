/*
 * Carries one logging call's arguments through the log aspect, so the aspect can run the debug
 * call when it proceeds.
 */
package com.xiaomi.jr.stats.sensorsdata;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SensorsDataLogClosure extends AroundClosure {
    public SensorsDataLogClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] parameters) {
        // Slots 0 to 2 hold the message, options and join point, in the order initInstance fills
        // them.
        SensorsDataManager.debugAroundBody((String) this.state[0], (String[]) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
