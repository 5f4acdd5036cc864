// Stand-in for the Weibo share SDK (no registry serves it), written from the callers: nothing is shared.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
  public String actionUrl;
  public String title;
  public String description;
  public byte[] thumbData;
  public String identify;
}
