/*
 * Carries the agree-privacy info message, its options and its join point through the logging
 * aspect; run unpacks that state in order and makes the info log call.
 */
package com.xiaomi.jr.verification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LivenessManager$AjcClosure5 extends AroundClosure {
    public LivenessManager$AjcClosure5(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        LivenessManager.i_aroundBody4((String) state[0], (String[]) state[1], (JoinPoint) state[2]);
        return null;
    }
}
