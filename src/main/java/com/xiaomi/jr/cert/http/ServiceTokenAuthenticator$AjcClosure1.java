/*
 * Carries the authenticator, route, response and join point of one authenticate call so the
 * unchecked-exception aspect can run it; run returns the Request from authenticate_aroundBody0,
 * which may be null.
 */
package com.xiaomi.jr.cert.http;

import okhttp3.Response;
import okhttp3.Route;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServiceTokenAuthenticator$AjcClosure1 extends AroundClosure {
    public ServiceTokenAuthenticator$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return ServiceTokenAuthenticator.authenticate_aroundBody0((ServiceTokenAuthenticator) state[0],
                (Route) state[1], (Response) state[2], (JoinPoint) state[3]);
    }
}
