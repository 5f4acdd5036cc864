/*
 * Around closure used when callback finds no main handler; run ignores its arguments, forwards the
 * four captured slots to warnMainHandlerUnavailable, and returns null.
 */
package com.xiaomi.jr.web;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebHybridContext$AjcClosure7 extends AroundClosure {
   public WebHybridContext$AjcClosure7(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      WebHybridContext.warnMainHandlerUnavailable((WebHybridContext)state[0], (String)state[1], (String[])state[2], (JoinPoint)state[3]);
      return null;
   }
}
