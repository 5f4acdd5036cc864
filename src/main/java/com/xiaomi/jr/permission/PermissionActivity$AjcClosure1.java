/*
 * Holds the arguments of one MifiLog.i call from onCreate so MifiLogAspect can run it. run ignores
 * its own arguments, passes the stored values to PermissionActivity.i_aroundBody0 and returns
 * null.
 */
package com.xiaomi.jr.permission;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PermissionActivity$AjcClosure1 extends AroundClosure {
   public PermissionActivity$AjcClosure1(Object[] closureState) {
      super(closureState);
   }

   @Override
   public Object run(Object[] args) {
      Object[] closureState = this.state;
      PermissionActivity.i_aroundBody0((PermissionActivity) closureState[0], (String) closureState[1], (String[]) closureState[2], (JoinPoint) closureState[3]);
      return null;
   }
}
