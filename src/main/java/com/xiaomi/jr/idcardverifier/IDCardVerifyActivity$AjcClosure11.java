/*
 * Lets AspectJ around advice resume IDCardVerifyActivity.pickPhotoFromAlbum_aroundBody10 later,
 * using arguments captured in the state array.
 */
package com.xiaomi.jr.idcardverifier;

import com.megvii.idcardquality.bean.IDCardAttr;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class IDCardVerifyActivity$AjcClosure11
  extends AroundClosure
{
  public IDCardVerifyActivity$AjcClosure11(Object[] paramArrayOfObject)
  {
    super(paramArrayOfObject);
  }
  
  public Object run(Object[] paramArrayOfObject)
  {
    Object[] arrayOfObject = this.state;
    // Slots 0 and 1 are both cast to the activity, slot 2 to the card side and slot 3 to the
    // JoinPoint; run always returns null.
    IDCardVerifyActivity.pickPhotoFromAlbum_aroundBody10((IDCardVerifyActivity)arrayOfObject[0], (IDCardVerifyActivity)arrayOfObject[1], (IDCardAttr.IDCardSide)arrayOfObject[2], (JoinPoint)arrayOfObject[3]);
    return null;
  }
}
