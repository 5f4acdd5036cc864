/*
 * Around closure that JsInvocation.run hands to aroundLog when the view is gone at execution time;
 * run ignores its arguments and forwards the captured slots to warnJsViewUnavailable.
 */
package com.xiaomi.jr.web;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebHybridContext$JsInvocation$AjcClosure1 extends AroundClosure {
   public WebHybridContext$JsInvocation$AjcClosure1(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      WebHybridContext.JsInvocation.warnJsViewUnavailable((WebHybridContext.JsInvocation)state[0], (String)state[1], (String[])state[2], (JoinPoint)state[3]);
      return null;
   }
}
