/*
 * AspectJ around closure for trackNetAvailable. Its run method restores the URL, the four int
 * codes, the exception tag, the duration and the join point from the state array, then calls the
 * real body. The numbers are unboxed through Conversions.
 */
package com.xiaomi.jr.stats;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class OneTrackStat$AjcClosure5 extends AroundClosure {
   public OneTrackStat$AjcClosure5(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      OneTrackStat.trackNetAvailable_aroundBody4((String)state[0], Conversions.intValue(state[1]), Conversions.intValue(state[2]), Conversions.intValue(state[3]), Conversions.intValue(state[4]), (String)state[5], Conversions.longValue(state[6]), (JoinPoint)state[7]);
      return null;
   }
}
