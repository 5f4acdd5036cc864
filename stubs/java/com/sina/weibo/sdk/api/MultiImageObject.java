// Stand-in for the Weibo share SDK (no registry serves it), written from the callers: nothing is shared.
package com.sina.weibo.sdk.api;

import android.net.Uri;
import java.util.ArrayList;

public class MultiImageObject extends BaseMediaObject {
  public ArrayList<Uri> imageList;
}
