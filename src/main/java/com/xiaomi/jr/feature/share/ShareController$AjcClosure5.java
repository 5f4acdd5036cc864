/*
 * AspectJ around closure for the MifiLog.e call in ShareController.getShareProviders: it unpacks
 * message, options and join point from its state and runs logErrorBody4.
 */
package com.xiaomi.jr.feature.share;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShareController$AjcClosure5 extends AroundClosure {
  public ShareController$AjcClosure5(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = (Object[])this.state;
    ShareController.logErrorBody4((String)state[0], (String[])state[1], (JoinPoint)state[2]);
    return null;    
  }
}
