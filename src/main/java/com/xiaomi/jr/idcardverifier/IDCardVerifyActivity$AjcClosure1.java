/*
 * Lets AspectJ around advice resume IDCardVerifyActivity.i_aroundBody0 later, with arguments
 * captured in the state array.
 */
package com.xiaomi.jr.idcardverifier;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class IDCardVerifyActivity$AjcClosure1
  extends AroundClosure
{
  public IDCardVerifyActivity$AjcClosure1(Object[] paramArrayOfObject)
  {
    super(paramArrayOfObject);
  }
  
  public Object run(Object[] paramArrayOfObject)
  {
    Object[] arrayOfObject = this.state;
    // Ignores run's own argument; state slots 0 to 3 must hold activity, String, String[] and
    // JoinPoint in order, or a cast throws.
    IDCardVerifyActivity.i_aroundBody0((IDCardVerifyActivity)arrayOfObject[0], (String)arrayOfObject[1], (String[])arrayOfObject[2], (JoinPoint)arrayOfObject[3]);
    return null;
  }
}
