// Stand-in for the Weibo share SDK (no registry serves it), written from the callers: nothing is shared.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
  public String defaultText;
}
