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
  
  IDCardVerifyActivity$6(IDCardVerifyActivity activity)
  {
    this.activity = activity;
  }
  
  public void onFailure(Call call, final IOException e)
  {
    this.activity.mHandler.post(new Runnable()
    {
      public void run()
      {
        if (!ActivityChecker.isAvailable(activity)) {
          return;
        }
        activity.onCommitIdCardFailed("commitIdCard failed, " + e.toString());
      }
    });
  }
  
  public void onResponse(Call call, final Response response)
    throws IOException
  {
    CertResponse certResponse = null;
    String body;
    // A non-2xx status, a null body or an IOException while reading leaves the parsed response
    // null. The posted step then reports this as a commit failure.
    if ((response != null) && (response.isSuccessful()) && (response.body() != null))
    {
      body = null;
      try
      {
        // The body is read here, before posting, because an OkHttp body can be consumed only once.
        // The raw string travels with the parsed object.
        body = response.body().string();
        certResponse = new Gson().fromJson(body, CertResponse.class);
      }
      catch (IOException ignored) {}
    }
    else
    {
      body = null;
      if ((response != null) && (response.body() != null)) {
        response.body().close();
      }
    }
    final CertResponse parsedResponse = certResponse;
    final String result = body;
    this.activity.mHandler.post(new Runnable()
    {
      public void run()
      {
        if (!ActivityChecker.isAvailable(activity)) {
          return;
        }
        if (parsedResponse != null) {
          activity.onCommitIdCardSuccess(parsedResponse, result);
        } else {
          activity.onCommitIdCardFailed("commitIdCard failed, verify response is null");
        }
        // The stat is sent after either outcome. httpStatusCode is always included, and
        // verifyResultCode only when a response was parsed.
        Map<String, String> statParams = new HashMap<>();
        statParams.put("httpStatusCode", String.valueOf(response.code()));
        if (parsedResponse != null) {
          statParams.put("verifyResultCode", String.valueOf(parsedResponse.getErrCode()));
        }
        VerifyStatUtils.stat(R.string.stat_event_verify_result, statParams);
      }
    });
  }
}
