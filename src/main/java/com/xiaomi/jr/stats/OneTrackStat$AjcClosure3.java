/*
 * AspectJ around closure for trackEvent. Its run method restores the category, event name,
 * property map and join point from the state array and calls the real body.
 */
package com.xiaomi.jr.stats;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OneTrackStat$AjcClosure3 extends AroundClosure {
   public OneTrackStat$AjcClosure3(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      OneTrackStat.trackEvent_aroundBody2((String)state[0], (String)state[1], (Map)state[2], (JoinPoint)state[3]);
      return null;
   }
}
