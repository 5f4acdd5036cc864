// Stand-in for the Weibo share SDK (no registry serves it), written from the callers: nothing is shared.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/** Registers with the (absent) Weibo app; no message is sent. */
public class WbShareHandler {
  private boolean mRegistered;

  public WbShareHandler(Activity activity) {}

  /** No Weibo app runs here, so no progress bar is shown in any colour. */
  public void setProgressColor(int color) {}

  public boolean registerApp() { mRegistered = true; return true; }

  public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {}
}
