// Stand-in for the Weibo share SDK (no registry serves it), written from the callers: nothing is shared.
package com.sina.weibo.sdk;

import android.content.Context;
import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
  public static void install(Context context, AuthInfo authInfo) {}

  /** The Weibo app is never installed on this host. */
  public static boolean isWbInstall(Context context) { return false; }
}
