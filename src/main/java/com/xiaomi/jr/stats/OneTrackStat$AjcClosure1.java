/*
 * AspectJ around closure for setUserId. Its run method casts the saved user id and join point back
 * out of the state array and calls the real method body.
 */
package com.xiaomi.jr.stats;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OneTrackStat$AjcClosure1 extends AroundClosure {
   public OneTrackStat$AjcClosure1(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      OneTrackStat.setUserId_aroundBody0((String)state[0], (JoinPoint)state[1]);
      return null;
   }
}
