/*
 * Deferred call for MifiLogAspect's around advice: run forwards the message, argument array and
 * join point captured at construction to ShareManager.logShareResponse.
 */
package com.xiaomi.loan.sdk.share;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShareLogClosure extends AroundClosure {
    public ShareLogClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // Reads the constructor's state, not the run argument, so the slots must hold a String, a
        // String[] and a JoinPoint in that order, or the casts throw ClassCastException.
        Object[] args = this.state;
        ShareManager.logShareResponse((String) args[0], (String[]) args[1], (JoinPoint) args[2]);
        return null;
    }
}
