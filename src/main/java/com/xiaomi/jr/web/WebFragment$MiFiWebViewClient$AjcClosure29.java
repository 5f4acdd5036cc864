/*
 * Lets around advice run MiFiWebViewClient.d_aroundBody28 later: run ignores its argument and
 * passes the four captured state entries in order, which are the client, message, options and join
 * point, and returns null.
 */
package com.xiaomi.jr.web;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebFragment$MiFiWebViewClient$AjcClosure29 extends AroundClosure {
    public WebFragment$MiFiWebViewClient$AjcClosure29(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WebFragment.MiFiWebViewClient.d_aroundBody28((WebFragment.MiFiWebViewClient) state[0], (String) state[1], (String[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
