package com.xiaomi.jr.idcardverifier;

import android.text.TextUtils;
import android.view.View;

import com.xiaomi.jr.cert.http.CertResponse;
import com.xiaomi.jr.cert.util.CertUtil;
import com.xiaomi.jr.common.app.ActivityChecker;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class IDCardVerifyActivity$4
  implements Callback
{
  final IDCardVerifyActivity activity;
  
  IDCardVerifyActivity$4(IDCardVerifyActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * OkHttp delivers this callback off the handler. All UI work is posted to mHandler, and results
   * are dropped once the activity is no longer available.
   */
  public void onFailure(Call call, final IOException e)
  {
    this.activity.mHandler.post(new Runnable()
    {
      public void run()
      {
        if (!ActivityChecker.isAvailable(activity)) {
          return;
        }
        activity.onRequestError("startProcess failed, " + e.toString(), 11);
      }
    });
  }
  
  public void onResponse(Call call, Response response)
    throws IOException
  {
    // The response is parsed before posting. A null result is reported as "start process failed"
    // with code 11.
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
          activity.mProcessId = certResponse.getProcessId();
          // A successful response with an empty process id still counts as an error.
          if (!TextUtils.isEmpty(activity.mProcessId))
          {
            // Front-side assessment starts only if the activity is still scanning the front side.
            // Otherwise the id is only stored.
            if (activity.mVerifyState == IDCardVerifyActivity.State.SCAN_FRONT_SIDE_ONGOING)
            {
              activity.mPickFromAlbumTextView.setVisibility(View.VISIBLE);
              activity.startFrontSideQualityAssessment();
            }
            return;
          }
          activity.onRequestError("process id is null", 11);
          return;
        }
        activity.onRequestError(certResponse != null ? certResponse.getErrDesc() : "start process failed", 11);
      }
    });
  }
}
