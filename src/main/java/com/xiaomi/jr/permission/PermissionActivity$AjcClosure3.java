/*
 * Holds the arguments of the MifiLog.i call from onRequestPermissionsResult. run ignores its own
 * arguments, passes the stored activity, message, options and join point to
 * PermissionActivity.i_aroundBody2 and returns null.
 */
package com.xiaomi.jr.permission;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PermissionActivity$AjcClosure3 extends AroundClosure {
   public PermissionActivity$AjcClosure3(Object[] closureState) {
      super(closureState);
   }

   @Override
   public Object run(Object[] args) {
      Object[] closureState = this.state;
      PermissionActivity.i_aroundBody2((PermissionActivity) closureState[0], (String) closureState[1], (String[]) closureState[2], (JoinPoint) closureState[3]);
      return null;
   }
}
