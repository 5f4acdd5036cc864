/*
 * Holds the arguments of the debug MifiLog.d call from stat. run ignores its own arguments, passes
 * the stored activity, message, options and join point to PermissionActivity.d_aroundBody6 and
 * returns null.
 */
package com.xiaomi.jr.permission;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PermissionActivity$AjcClosure7 extends AroundClosure {
   public PermissionActivity$AjcClosure7(Object[] closureState) {
      super(closureState);
   }

   @Override
   public Object run(Object[] args) {
      Object[] closureState = this.state;
      PermissionActivity.d_aroundBody6((PermissionActivity) closureState[0], (String) closureState[1], (String[]) closureState[2], (JoinPoint) closureState[3]);
      return null;
   }
}
