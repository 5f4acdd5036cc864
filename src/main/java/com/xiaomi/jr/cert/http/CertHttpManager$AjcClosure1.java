/*
 * Packs the arguments of one log call so an around-advice can run it; run unpacks message, options
 * and join point from the state and forwards them to logAroundBody0.
 */
package com.xiaomi.jr.cert.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CertHttpManager$AjcClosure1 extends AroundClosure {
    public CertHttpManager$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CertHttpManager.logAroundBody0((String) state[0], (String[]) state[1], (JoinPoint) state[2]);
        return null;
    }
}
