package com.xiaomi.jr.idcardverifier;

import android.graphics.Bitmap;

import com.megvii.idcardquality.bean.IDCardAttr;
import com.xiaomi.jr.cert.http.CertResponse;
import com.xiaomi.jr.cert.util.CertUtil;
import com.xiaomi.jr.common.app.ActivityChecker;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Upload callback for one card side. It keeps the captured bitmap so that onUploadIdCardFailed can
 * receive it.
 */
class IDCardVerifyActivity$5
  implements Callback
{
  final IDCardVerifyActivity activity;
  final IDCardAttr.IDCardSide cardSide;
  final Bitmap bitmap;
  
  IDCardVerifyActivity$5(IDCardVerifyActivity activity, IDCardAttr.IDCardSide cardSide, Bitmap bitmap)
  {
    this.activity = activity;
    this.cardSide = cardSide;
    this.bitmap = bitmap;
  }
  
  public void onFailure(Call call, IOException e)
  {
    this.activity.mHandler.post(new Runnable()
    {
      public void run()
      {
        // If the activity is gone, the bitmap is neither recycled nor passed on.
        if (!ActivityChecker.isAvailable(activity)) {
          return;
        }
        activity.onUploadIdCardFailed(cardSide, bitmap);
      }
    });
  }
  
  public void onResponse(Call call, Response response)
    throws IOException
  {
    final CertResponse certResponse = CertUtil.okhttpResponse2CertResponse(response, CertResponse.class);
    this.activity.mHandler.post(new Runnable()
    {
      public void run()
      {
        if (!ActivityChecker.isAvailable(activity)) {
          return;
        }
        if ((certResponse != null) && (certResponse.isSuccess()))
        {
          // The bitmap is recycled only on success. On failure it is handed on, so it must not be
          // recycled earlier.
          bitmap.recycle();
          activity.onUploadIdCardSuccess(cardSide);
          return;
        }
        activity.onUploadIdCardFailed(cardSide, bitmap);
      }
    });
  }
}
