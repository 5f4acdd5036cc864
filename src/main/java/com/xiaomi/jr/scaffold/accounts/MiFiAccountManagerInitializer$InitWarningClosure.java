/*
 * Wraps the repeated-init warning as an AspectJ around closure, so the advice can proceed into the
 * underlying MifiLog warning call.
 */
package com.xiaomi.jr.scaffold.accounts;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/* compiled from: MiFiAccountManagerInitializer.java */
public class MiFiAccountManagerInitializer$InitWarningClosure extends AroundClosure {
    public MiFiAccountManagerInitializer$InitWarningClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts rely on the initializer filling state as message, options, join point.
        MiFiAccountManagerInitializer.logInitWarning((String) state[0], (String[]) state[1], (JoinPoint) state[2]);
        return null;
    }
}
