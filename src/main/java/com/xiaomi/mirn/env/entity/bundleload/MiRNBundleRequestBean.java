/*
 * Serializable request bean describing the client's app name, platform, native and CommonJS API
 * levels, engine version, branch, module list and module-id map version. It is filled only through
 * setters, and nothing is validated. Every unset field stays null except maxNativeApiLevel, which
 * defaults to 0.
 */
package com.xiaomi.mirn.env.entity.bundleload;

import java.io.Serializable;
import java.util.List;

public class MiRNBundleRequestBean implements Serializable {
  // app 名称
  protected String appName;
  // 软平台
  protected String platform;
  // 当前native-api-level
  protected int maxNativeApiLevel;
  // RN engine 版本
  protected String rnEngineVersion;
  // 环境
  protected String branch;
  // 支持更新的多 module 列表
  protected List<String> module;
  // 当前最大的commonJS版本
  protected Integer maxCommonJSApiLevel;
  // moduleId 表的版本
  protected String moduleIdMapVersion;

  public MiRNBundleRequestBean() {}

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

  /**
   * Returns 0 when never set, since the field is a primitive int.
   */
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

  public String getBranch() {
    return branch;
  }

  public void setBranch(String branch) {
    this.branch = branch;
  }

  /**
   * The list is stored and returned by reference, so later changes the caller makes to it show up
   * in this request.
   */
  public List<String> getModule() {
    return module;
  }

  public void setModule(List<String> module) {
    this.module = module;
  }

  /**
   * Boxed, and null until setMaxCommonJSApiLevel is called; unboxing it to int while it is null
   * throws NullPointerException.
   */
  public Integer getMaxCommonJSApiLevel() {
    return maxCommonJSApiLevel;
  }

  /**
   * Takes a primitive, so once a level is set it cannot be cleared back to null through this bean.
   */
  public void setMaxCommonJSApiLevel(int maxCommonJSApiLevel) {
    this.maxCommonJSApiLevel = maxCommonJSApiLevel;
  }

  public String getModuleIdMapVersion() {
    return moduleIdMapVersion;
  }

  public void setModuleIdMapVersion(String moduleIdMapVersion) {
    this.moduleIdMapVersion = moduleIdMapVersion;
  }

  @Override
  public String toString() {
    // Lists the fields in declaration order; unset reference fields print as the word null.
    return "MiRNBundleRequestBean{"
        + "appName='"
        + appName
        + '\''
        + ", platform='"
        + platform
        + '\''
        + ", maxNativeApiLevel="
        + maxNativeApiLevel
        + ", rnEngineVersion='"
        + rnEngineVersion
        + '\''
        + ", branch='"
        + branch
        + '\''
        + ", module="
        + module
        + ", maxCommonJSApiLevel="
        + maxCommonJSApiLevel
        + ", moduleIdMapVersion='"
        + moduleIdMapVersion
        + '\''
        + '}';
  }
}
