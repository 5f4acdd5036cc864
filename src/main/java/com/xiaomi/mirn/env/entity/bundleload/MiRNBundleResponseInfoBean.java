/*
 * Serializable bean for the bundle-check response, holding app name, platform, native API level,
 * engine version and the list of MiRNBundleInfo modules. Besides getters and setters,
 * updateModules writes one app name into every module entry of a response, in place.
 */
package com.xiaomi.mirn.env.entity.bundleload;

import androidx.annotation.NonNull;

import com.facebook.infer.annotation.Assertions;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;

import java.io.Serializable;
import java.util.List;

// 服务端返回框架实体
public class MiRNBundleResponseInfoBean implements Serializable {
  // app 名称
  protected String appName;
  // 软平台
  protected String platform;
  // 当前native-api-level
  protected int maxNativeApiLevel;
  // RN engine 版本
  protected String rnEngineVersion;
  // 业务返回列表
  protected List<MiRNBundleInfo> modules;

  public MiRNBundleResponseInfoBean() {}

  public String getAppName() {
    return appName;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public String getPlatform() {
    return platform;
  }

  public void setPlatform(String platform) {
    this.platform = platform;
  }

  public int getMaxNativeApiLevel() {
    return maxNativeApiLevel;
  }

  public void setMaxNativeApiLevel(int maxNativeApiLevel) {
    this.maxNativeApiLevel = maxNativeApiLevel;
  }

  public String getRnEngineVersion() {
    return rnEngineVersion;
  }

  public void setRnEngineVersion(String rnEngineVersion) {
    this.rnEngineVersion = rnEngineVersion;
  }

  public List<MiRNBundleInfo> getModules() {
    return modules;
  }

  /**
   * The list is kept by reference, so updateModules edits the same MiRNBundleInfo objects the
   * caller holds.
   */
  public void setModules(List<MiRNBundleInfo> modules) {
    this.modules = modules;
  }

  // 更新每个 module 的 app name
  public static void updateModules(
      @NonNull String appName, @NonNull MiRNBundleResponseInfoBean responseBean) {
    // assertNotNull checks appName for null only; responseBean is not checked, so a null bean
    // throws at getModules.
    Assertions.assertNotNull(appName, "appName can not be empty!");
    // A null or empty list leaves the response unchanged; a null element in a non-empty list
    // throws NullPointerException at setAppName.
    if (null != responseBean.getModules() && !responseBean.getModules().isEmpty()) {
      for (MiRNBundleInfo bundleInfo : responseBean.getModules()) {
        // Overwrites any app name an entry already had; two entries from the server both end up
        // with the given appName.
        bundleInfo.setAppName(appName);
      }
    }
  }
}
