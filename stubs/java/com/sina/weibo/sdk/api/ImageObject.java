// Stand-in for the Weibo share SDK (no registry serves it), written from the callers: nothing is shared.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
  public Bitmap bitmap;

  public void setImageObject(Bitmap bitmap) { this.bitmap = bitmap; }
}
