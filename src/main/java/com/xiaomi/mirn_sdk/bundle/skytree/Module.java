/*
 * Serializable bean describing one module entry: version, branch, build number, make time, API
 * levels, download URL, checksum, id-map version and a force-update flag. Every value except that
 * flag is kept as a plain string. Fields are only stored and returned, with no parsing or
 * validation, so level and build values stay exactly as received. toString prints every field for
 * logging.
 */
package com.xiaomi.mirn_sdk.bundle.skytree;

import java.io.Serializable;

public class Module implements Serializable {

    private String maxCommonJSApiLevel;
    private String maketime;
    private String buildNum;
    private String maxNativeApiLevel;
    private String module;
    private String version;
    private String branch;
    private String url;
    private String moduleIdMapVersion;
    /**
     * Stored verbatim; nothing in this class compares it against downloaded content.
     */
    private String md5;
    /**
     * The accessors drop the is prefix (isForceUpdate and setForceUpdate), so JavaBeans
     * introspection sees a boolean property called forceUpdate.
     */
    private boolean isForceUpdate;

    public String getMaxCommonJSApiLevel() {
        return maxCommonJSApiLevel;
    }

    public void setMaxCommonJSApiLevel(String maxCommonJSApiLevel) {
        this.maxCommonJSApiLevel = maxCommonJSApiLevel;
    }

    public String getMaketime() {
        return maketime;
    }

    public void setMaketime(String maketime) {
        this.maketime = maketime;
    }

    public String getBuildNum() {
        return buildNum;
    }

    public void setBuildNum(String buildNum) {
        this.buildNum = buildNum;
    }

    public String getMaxNativeApiLevel() {
        return maxNativeApiLevel;
    }

    public void setMaxNativeApiLevel(String maxNativeApiLevel) {
        this.maxNativeApiLevel = maxNativeApiLevel;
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

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getModuleIdMapVersion() {
        return moduleIdMapVersion;
    }

    public void setModuleIdMapVersion(String moduleIdMapVersion) {
        this.moduleIdMapVersion = moduleIdMapVersion;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public void setForceUpdate(boolean isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    /**
     * Each string field is wrapped in quotes even when unset, so a null version prints as
     * version='null' and cannot be told apart from the literal text null.
     */
    @Override
    public String toString() {
        return "Module{" +
                "maxCommonJSApiLevel='" + maxCommonJSApiLevel + '\'' +
                ", maketime='" + maketime + '\'' +
                ", buildNum='" + buildNum + '\'' +
                ", maxNativeApiLevel='" + maxNativeApiLevel + '\'' +
                ", module='" + module + '\'' +
                ", version='" + version + '\'' +
                ", branch='" + branch + '\'' +
                ", url='" + url + '\'' +
                ", moduleIdMapVersion='" + moduleIdMapVersion + '\'' +
                ", md5='" + md5 + '\'' +
                ", isForceUpdate=" + isForceUpdate +
                '}';
    }
}
