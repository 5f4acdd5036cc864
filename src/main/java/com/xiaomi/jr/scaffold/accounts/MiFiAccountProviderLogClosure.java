/*
 * Carries the message, options and join point into MifiLogAspect's around advice; when the advice
 * proceeds, run unpacks the saved state in that order and calls MiFiAccountProvider.logWarning.
 */
package com.xiaomi.jr.scaffold.accounts;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MiFiAccountProviderLogClosure extends AroundClosure {
    public MiFiAccountProviderLogClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;
        MiFiAccountProvider.logWarning((String) args[0], (String[]) args[1], (JoinPoint) args[2]);
        return null;
    }
}
