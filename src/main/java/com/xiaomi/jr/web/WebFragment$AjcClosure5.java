/*
 * Lets around advice run WebFragment.d_aroundBody4 later: run ignores its argument and passes the
 * captured state in order, which is the fragment, message, options and join point.
 */
package com.xiaomi.jr.web;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebFragment$AjcClosure5 extends AroundClosure {
    public WebFragment$AjcClosure5(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WebFragment.d_aroundBody4((WebFragment) state[0], (String) state[1], (String[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
