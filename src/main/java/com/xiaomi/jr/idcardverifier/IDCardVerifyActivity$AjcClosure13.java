/*
 * Lets AspectJ around advice resume IDCardVerifyActivity.pickPhotoFromAlbum_aroundBody12 later,
 * using arguments captured in the state array.
 */
package com.xiaomi.jr.idcardverifier;

import com.megvii.idcardquality.bean.IDCardAttr;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class IDCardVerifyActivity$AjcClosure13
  extends AroundClosure
{
  public IDCardVerifyActivity$AjcClosure13(Object[] paramArrayOfObject)
  {
    super(paramArrayOfObject);
  }
  
  public Object run(Object[] paramArrayOfObject)
  {
    Object[] arrayOfObject = this.state;
    // The argument passed to run is not read; only the stored state supplies the activity twice,
    // the card side and the JoinPoint.
    IDCardVerifyActivity.pickPhotoFromAlbum_aroundBody12((IDCardVerifyActivity)arrayOfObject[0], (IDCardVerifyActivity)arrayOfObject[1], (IDCardAttr.IDCardSide)arrayOfObject[2], (JoinPoint)arrayOfObject[3]);
    return null;
  }
}
