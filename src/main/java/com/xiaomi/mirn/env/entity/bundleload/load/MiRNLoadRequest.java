/*
 * Parameter object for loading a bundle. It names the bundle by app, module and version and
 * carries its md5, API levels as strings, zip cache and cache directory paths, a verify flag and
 * the bundle path in use. Equality rests on appName, module and version alone. Requests that
 * differ only in md5, paths or flags count as the same and collapse to one entry in a HashSet or
 * HashMap key.
 */
package com.xiaomi.mirn.env.entity.bundleload.load;

import java.io.Serializable;
import java.util.Objects;

// 用于传递参数接口
public class MiRNLoadRequest implements Serializable {
  protected String appName;
  protected String module;
  protected String version;
  protected String md5;
  /**
   * Kept as a string, unlike the int level in MiRNBundleRequestBean.
   */
  protected String maxNativeApiLevel;
  protected String maxCommonJSApiLevel;
  protected String zipCachePath;
  protected String cacheDirPath;
  /**
   * Starts as true; only setNeedVerify(false) turns it off.
   */
  protected boolean needVerify = true;
  protected String usingBundlePath;

  public MiRNLoadRequest() {}

  public String getAppName() {
    return appName;
  }

  /**
   * appName, module and version feed equals and hashCode, so changing any of them while the
   * request is a hash key leaves it in the wrong bucket.
   */
  public void setAppName(String appName) {
    this.appName = appName;
  }

  public String getModule() {
    return module;
  }

  public void setModule(String module) {
    this.module = module;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getMd5() {
    return md5;
  }

  public void setMd5(String md5) {
    this.md5 = md5;
  }

  public String getMaxNativeApiLevel() {
    return maxNativeApiLevel;
  }

  public void setMaxNativeApiLevel(String maxNativeApiLevel) {
    this.maxNativeApiLevel = maxNativeApiLevel;
  }

  public String getMaxCommonJSApiLevel() {
    return maxCommonJSApiLevel;
  }

  public void setMaxCommonJSApiLevel(String maxCommonJSApiLevel) {
    this.maxCommonJSApiLevel = maxCommonJSApiLevel;
  }

  public String getZipCachePath() {
    return zipCachePath;
  }

  public void setZipCachePath(String zipCachePath) {
    this.zipCachePath = zipCachePath;
  }

  public String getCacheDirPath() {
    return cacheDirPath;
  }

  public void setCacheDirPath(String cacheDirPath) {
    this.cacheDirPath = cacheDirPath;
  }

  public boolean isNeedVerify() {
    return needVerify;
  }

  public void setNeedVerify(boolean needVerify) {
    this.needVerify = needVerify;
  }

  public String getUsingBundlePath() {
    return usingBundlePath;
  }

  public void setUsingBundlePath(String usingBundlePath) {
    this.usingBundlePath = usingBundlePath;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // instanceof accepts subclasses such as MiRNAssetsLoadRequest, which do not override equals,
    // so the comparison stays symmetric.
    if (!(o instanceof MiRNLoadRequest)) {
      return false;
    }
    // Objects.equals treats two nulls as equal: two requests with appName "a", module "m" and a
    // null version are equal.
    MiRNLoadRequest that = (MiRNLoadRequest) o;

    // 判断 appName + module + version
    return Objects.equals(version, that.version)
        && Objects.equals(module, that.module)
        && Objects.equals(appName, that.appName);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares, so equal requests share a hash code;
    // Objects.hash accepts nulls.
    return Objects.hash(appName, module, version);
  }

  @Override
  public String toString() {
    // Prints all ten fields, with needVerify unquoted and the rest in single quotes.
    return "MiRNLoadRequest{"
        + "appName='"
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
