/*
 * Serializable container for one app's module listing: app name, platform, engine version, a
 * native API level, an ext string and the list of Module entries. It only holds values. The list
 * passed to setModules is stored as the same reference and returned by getModules, so changes made
 * through either reference are shared.
 */
package com.xiaomi.mirn_sdk.bundle.skytree;

import java.io.Serializable;
import java.util.List;

public class ModuleInfo implements Serializable {

    private String ext;
    private String appName;
    private String maxNativeApiLevel;
    private String rnEngineVersion;
    private String platform;
    /**
     * Null until set; nothing here substitutes an empty list.
     */
    private List<Module> modules;

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getMaxNativeApiLevel() {
        return maxNativeApiLevel;
    }

    public void setMaxNativeApiLevel(String maxNativeApiLevel) {
        this.maxNativeApiLevel = maxNativeApiLevel;
    }

    public String getRnEngineVersion() {
        return rnEngineVersion;
    }

    public void setRnEngineVersion(String rnEngineVersion) {
        this.rnEngineVersion = rnEngineVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public List<Module> getModules() {
        return modules;
    }

    public void setModules(List<Module> modules) {
        this.modules = modules;
    }

    /**
     * Modules are printed through List.toString, which calls each Module.toString, so the output
     * grows with every module's full field dump.
     */
    @Override
    public String toString() {
        return "ModuleInfo{" +
                "ext='" + ext + '\'' +
                ", appName='" + appName + '\'' +
                ", maxNativeApiLevel='" + maxNativeApiLevel + '\'' +
                ", rnEngineVersion='" + rnEngineVersion + '\'' +
                ", platform='" + platform + '\'' +
                ", modules=" + modules +
                '}';
    }
}
