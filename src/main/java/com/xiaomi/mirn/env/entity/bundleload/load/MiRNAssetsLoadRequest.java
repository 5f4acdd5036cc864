/*
 * Load request for a bundle built into the app, adding builtInPath to the inherited fields.
 */
package com.xiaomi.mirn.env.entity.bundleload.load;

/**
 * Inherits equals and hashCode, so builtInPath is ignored: an assets request and a plain
 * MiRNLoadRequest with the same appName, module and version compare equal.
 */
public class MiRNAssetsLoadRequest extends MiRNLoadRequest {

  private String builtInPath;

  public MiRNAssetsLoadRequest() {
    super();
  }

  public String getBuiltInPath() {
    return builtInPath;
  }

  public void setBuiltInPath(String builtInPath) {
    this.builtInPath = builtInPath;
  }

  @Override
  public String toString() {
    // Prints builtInPath first, then every inherited field in the base class's order.
    return "MiRNAssetsLoadRequest{"
        + "builtInPath='"
        + builtInPath
        + '\''
        + ", appName='"
        + appName
        + '\''
        + ", module='"
        + module
        + '\''
        + ", version='"
        + version
        + '\''
        + ", md5='"
        + md5
        + '\''
        + ", maxNativeApiLevel='"
        + maxNativeApiLevel
        + '\''
        + ", maxCommonJSApiLevel='"
        + maxCommonJSApiLevel
        + '\''
        + ", zipCachePath='"
        + zipCachePath
        + '\''
        + ", cacheDirPath='"
        + cacheDirPath
        + '\''
        + ", needVerify="
        + needVerify
        + ", usingBundlePath='"
        + usingBundlePath
        + '\''
        + '}';
  }
}
