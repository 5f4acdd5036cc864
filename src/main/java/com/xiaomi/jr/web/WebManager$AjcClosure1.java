/*
 * Around closure built by isTrustedWebUrl for an insecure URL; run ignores its arguments, passes
 * the captured message, options and join point to warnInsecureUrl, and returns null.
 */
package com.xiaomi.jr.web;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebManager$AjcClosure1 extends AroundClosure {
   public WebManager$AjcClosure1(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      WebManager.warnInsecureUrl((String)state[0], (String[])state[1], (JoinPoint)state[2]);
      return null;
   }
}
