/*
 * Around closure: run ignores its own arguments, passes the four captured state slots (client,
 * string, string array, join point) to w_aroundBody34, and always returns null.
 */
package com.xiaomi.jr.web;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebFragment$MiFiWebViewClient$AjcClosure35 extends AroundClosure {
   public WebFragment$MiFiWebViewClient$AjcClosure35(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      WebFragment.MiFiWebViewClient.w_aroundBody34((WebFragment.MiFiWebViewClient)state[0], (String)state[1], (String[])state[2], (JoinPoint)state[3]);
      return null;
   }
}
