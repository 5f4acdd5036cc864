/*
 * Lets AspectJ around advice resume IDCardVerifyActivity.pickPhotoFromAlbum_aroundBody8 later,
 * using arguments captured in the state array.
 */
package com.xiaomi.jr.idcardverifier;

import com.megvii.idcardquality.bean.IDCardAttr;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class IDCardVerifyActivity$AjcClosure9
  extends AroundClosure
{
  public IDCardVerifyActivity$AjcClosure9(Object[] paramArrayOfObject)
  {
    super(paramArrayOfObject);
  }
  
  public Object run(Object[] paramArrayOfObject)
  {
    Object[] arrayOfObject = this.state;
    // Slots 0 and 1 are both cast to the activity, slot 2 to the card side and slot 3 to the
    // JoinPoint; run always returns null.
    IDCardVerifyActivity.pickPhotoFromAlbum_aroundBody8((IDCardVerifyActivity)arrayOfObject[0], (IDCardVerifyActivity)arrayOfObject[1], (IDCardAttr.IDCardSide)arrayOfObject[2], (JoinPoint)arrayOfObject[3]);
    return null;
  }
}
