/*
 * AspectJ around closure for a MifiLog.w call. Its run method passes the saved message and options
 * to the body that writes the warning.
 */
package com.xiaomi.jr.stats;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OneTrackStat$AjcClosure7 extends AroundClosure {
   public OneTrackStat$AjcClosure7(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      OneTrackStat.w_aroundBody6((String)state[0], (String[])state[1], (JoinPoint)state[2]);
      return null;
   }
}
