/*
 * Runs NativePerformanceAudit.i_aroundBody2 as an AspectJ around closure, casting its four state
 * slots to audit, message, options and join point.
 */
package com.xiaomi.jr.web.audit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NativePerformanceAudit$AjcClosure3 extends AroundClosure { public NativePerformanceAudit$AjcClosure3(Object[] args) { super(args); }

    public Object run(Object[] args) {
        Object[] state = this.state;
        NativePerformanceAudit.i_aroundBody2((NativePerformanceAudit) state[0], (String) state[1], (String[]) state[2], (JoinPoint) state[3]);
        // The target returns nothing, so run returns null.
        return null;
    }
}
