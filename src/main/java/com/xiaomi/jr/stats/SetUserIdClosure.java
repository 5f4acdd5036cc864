/*
 * Holds setUserId's userId and join point as state; run passes them to MiStatSdk.setUserIdBody and
 * ignores its own args.
 */
package com.xiaomi.jr.stats;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SetUserIdClosure extends AroundClosure {
    public SetUserIdClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MiStatSdk.setUserIdBody((String) state[0], (JoinPoint) state[1]);
        return null;
    }
}
