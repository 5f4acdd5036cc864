package com.xiaomi.jr.idcardverifier;

import com.google.gson.Gson;
import com.xiaomi.jr.cert.http.CertResponse;
import com.xiaomi.jr.common.app.ActivityChecker;
import com.xiaomi.jr.idcardverifier.utils.VerifyStatUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class IDCardVerifyActivity$6
  implements Callback
{
  final IDCardVerifyActivity activity;
  
  IDCardVerifyActivity$6(IDCardVerifyActivity paramIDCardVerifyActivity)
  {
    this.activity = paramIDCardVerifyActivity;
  }
  
  public void onFailure(Call paramCall, final IOException paramIOException)
  {
    this.activity.mHandler.post(new Runnable()
    {
      public void run()
      {
        if (!ActivityChecker.isAvailable(activity)) {
          return;
        }
        activity.onCommitIdCardFailed("commitIdCard failed, " + paramIOException.toString());
      }
    });
  }
  
  public void onResponse(Call paramCall, final Response paramResponse)
    throws IOException
  {
    CertResponse localCertResponse = null;
    String str;
    // A non-2xx status, a null body or an IOException while reading leaves the parsed response
    // null. The posted step then reports this as a commit failure.
    if ((paramResponse != null) && (paramResponse.isSuccessful()) && (paramResponse.body() != null))
    {
      str = null;
      try
      {
        // The body is read here, before posting, because an OkHttp body can be consumed only once.
        // The raw string travels with the parsed object.
        str = paramResponse.body().string();
        localCertResponse = new Gson().fromJson(str, CertResponse.class);
      }
      catch (IOException localIOException) {}
    }
    else
    {
      str = null;
      if ((paramResponse != null) && (paramResponse.body() != null)) {
        paramResponse.body().close();
      }
    }
    final CertResponse localCertResponse1 = localCertResponse;
    final String str1 = str;
    this.activity.mHandler.post(new Runnable()
    {
      public void run()
      {
        if (!ActivityChecker.isAvailable(activity)) {
          return;
        }
        if (localCertResponse1 != null) {
          activity.onCommitIdCardSuccess(localCertResponse1, str1);
        } else {
          activity.onCommitIdCardFailed("commitIdCard failed, verify response is null");
        }
        // The stat is sent after either outcome. httpStatusCode is always included, and
        // verifyResultCode only when a response was parsed.
        Map<String, String> localHashMap = new HashMap<>();
        localHashMap.put("httpStatusCode", String.valueOf(paramResponse.code()));
        if (localCertResponse1 != null) {
          localHashMap.put("verifyResultCode", String.valueOf(localCertResponse1.getErrCode()));
        }
        VerifyStatUtils.stat(R.string.stat_event_verify_result, localHashMap);
      }
    });
  }
}
