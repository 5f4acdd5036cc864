/*
 * Lets AspectJ around advice resume CapturePhotoThread.performTakePicture_aroundBody2 later, with
 * the thread, picture bytes and camera captured in the state array.
 */
package com.xiaomi.jr.idcardverifier;

import android.hardware.Camera;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class IDCardVerifyActivity$CapturePhotoThread$AjcClosure3
  extends AroundClosure
{
  public IDCardVerifyActivity$CapturePhotoThread$AjcClosure3(Object[] paramArrayOfObject)
  {
    super(paramArrayOfObject);
  }
  
  public Object run(Object[] paramArrayOfObject)
  {
    Object[] arrayOfObject = this.state;
    // Slot order must be thread, byte[], Camera, JoinPoint; a mismatch fails the cast when run is
    // called.
    IDCardVerifyActivity.CapturePhotoThread.performTakePicture_aroundBody2((IDCardVerifyActivity.CapturePhotoThread)arrayOfObject[0], (byte[])arrayOfObject[1], (Camera)arrayOfObject[2], (JoinPoint)arrayOfObject[3]);
    return null;
  }
}
