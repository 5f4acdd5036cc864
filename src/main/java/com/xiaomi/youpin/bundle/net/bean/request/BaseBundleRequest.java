/*
 * Mutable bean holding the fields shared by bundle-info requests. Subclasses read the protected
 * fields directly, as CommonBundleRequest.toString does.
 */
package com.xiaomi.youpin.bundle.net.bean.request;

import java.util.List;

/**
 * bundle 信息请求的公共字段（按字段名序列化为请求 json）
 */
public class BaseBundleRequest {
    /**
     * Module names the request asks about; null until setModule is called.
     */
    protected List<String> module;
    protected String appName;
    protected String platform;
    /**
     * Primitive, so it defaults to 0 when never set, while the String fields default to null.
     */
    protected int maxNativeApiLevel;
    protected String rnEngineVersion;
    protected String branch;
    protected String moduleIdMapVersion;

    public List<String> getModule() {
        return module;
    }

    public void setModule(List<String> module) {
        this.module = module;
    }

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

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getModuleIdMapVersion() {
        return moduleIdMapVersion;
    }

    public void setModuleIdMapVersion(String moduleIdMapVersion) {
        this.moduleIdMapVersion = moduleIdMapVersion;
    }
}
