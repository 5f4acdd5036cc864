/*
 * Lets around advice run WebFragment.w_aroundBody10 later: run ignores its argument and passes the
 * captured state in order, which is the fragment, message, options and join point.
 */
package com.xiaomi.jr.web;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebFragment$AjcClosure11 extends AroundClosure {
    public WebFragment$AjcClosure11(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WebFragment.w_aroundBody10((WebFragment) state[0], (String) state[1], (String[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
