// Stand-in for the Weibo share SDK (no registry serves it), written from the callers: nothing is shared.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
  private final String mAppKey;

  public AuthInfo(Context context, String appKey, String redirectUrl, String scope) { mAppKey = appKey; }

  public String getAppKey() { return mAppKey; }
}
