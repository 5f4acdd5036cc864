/*
 * Around closure for logUnsupported: keeps the four values it was given and, when the advice runs
 * it, unpacks them by index and calls WebpFetcher.logUnsupportedBody.
 */
package com.xiaomi.jr.web.webpbackport;

public class WebpFetcherUnsupportedLogClosure extends org.aspectj.runtime.internal.AroundClosure {

    public WebpFetcherUnsupportedLogClosure(java.lang.Object[] args) {
        super(args);
    }

    @Override
    public java.lang.Object run(java.lang.Object[] args) {
        java.lang.Object[] state = this.state;
        WebpFetcher.logUnsupportedBody((com.xiaomi.jr.web.webpbackport.WebpFetcher) state[0], (java.lang.String) state[1], (java.lang.String[]) state[2], (org.aspectj.lang.JoinPoint) state[3]);
        return null;
    }
}
