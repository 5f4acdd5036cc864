/*
 * Around closure: run ignores its own arguments, passes the four captured state slots (client,
 * string, string array, join point) to e_aroundBody8, and always returns null.
 */
package com.xiaomi.jr.web;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebFragment$MiFiWebViewClient$AjcClosure9 extends AroundClosure {
   public WebFragment$MiFiWebViewClient$AjcClosure9(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      WebFragment.MiFiWebViewClient.e_aroundBody8((WebFragment.MiFiWebViewClient)state[0], (String)state[1], (String[])state[2], (JoinPoint)state[3]);
      return null;
   }
}
