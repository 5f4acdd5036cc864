/*
 * Hands the aspect's proceed step back to H5PerformanceBridge. run ignores its arguments, replays
 * the stored state through logAroundBody, and returns null because the log call is void.
 */
package com.xiaomi.jr.web.audit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LogAroundClosure extends AroundClosure {
    public LogAroundClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        JoinPoint joinPoint = (JoinPoint) state[3];
        H5PerformanceBridge.logAroundBody((H5PerformanceBridge) state[0], (String) state[1], (String[]) state[2], joinPoint);
        return null;
    }
}
