/*
 * Lets MifiLogAspect's around advice run the "webView is null" debug log later: run ignores its
 * argument and passes the captured handler, message, options and join point to debugWebViewNull.
 */
package com.xiaomi.jr.web;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebFragment$1$AjcClosure3 extends AroundClosure {
    public WebFragment$1$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WebFragment$1.debugWebViewNull((WebFragment$1) state[0], (String) state[1], (String[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
