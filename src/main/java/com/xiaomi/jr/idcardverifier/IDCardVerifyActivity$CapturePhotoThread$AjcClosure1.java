/*
 * Lets AspectJ around advice resume CapturePhotoThread.run_aroundBody0 later for the thread held
 * in the state array.
 */
package com.xiaomi.jr.idcardverifier;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class IDCardVerifyActivity$CapturePhotoThread$AjcClosure1
  extends AroundClosure
{
  public IDCardVerifyActivity$CapturePhotoThread$AjcClosure1(Object[] paramArrayOfObject)
  {
    super(paramArrayOfObject);
  }
  
  public Object run(Object[] paramArrayOfObject)
  {
    Object[] arrayOfObject = this.state;
    // Only two slots are read, the thread at 0 and the JoinPoint at 1; run's own argument is
    // ignored and null returned.
    IDCardVerifyActivity.CapturePhotoThread.run_aroundBody0((IDCardVerifyActivity.CapturePhotoThread)arrayOfObject[0], (JoinPoint)arrayOfObject[1]);
    return null;
  }
}
