package com.xiaomi.mirn.env.entity.bundleload.load;

/**
 * A bundle to load from the network: the load request plus the URL of the bundle file.
 */
public class MiRNNetworkLoadRequest extends MiRNLoadRequest {

  private String url;

  public MiRNNetworkLoadRequest() {
    super();
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public String toString() {
    return "MiRNNetworkLoadRequest{url='" + url + "', appName='" + appName + "', module='" + module + "', version='" + version
        + "', md5='" + md5 + "', zipCachePath='" + zipCachePath + "', cacheDirPath='" + cacheDirPath + "', needVerify=" + needVerify
        + ", usingBundlePath='" + usingBundlePath + "'}";
  }
}
