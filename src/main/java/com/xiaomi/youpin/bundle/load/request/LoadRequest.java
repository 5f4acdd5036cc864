/*
 * Describes one bundle to load: its module name, version, md5 and API level limits, plus where its
 * zip is cached and whether it needs verifying. Loaders use the module as their lock key and the
 * zip cache path as the file to write. Equality and hashing depend only on module and version, so
 * requests for the same module and version compare equal even when their paths, md5 or subclass
 * differ.
 */
package com.xiaomi.youpin.bundle.load.request;

import java.io.Serializable;
import java.util.Objects;

public class LoadRequest implements Serializable {

    /**
     * 模块名
     */
    protected String module;
    /**
     * 版本
     */
    protected String version;

    /**
     * md5
     */
    protected String md5;

    /**
     * 当前jsbundle依赖于native的最大的native层面的sdk版本
     */
    protected String maxNativeApiLevel;

    /**
     * 当前jsbundle依赖于common.jsbundle的最大的sdk版本
     */
    protected String maxCommonJSApiLevel;


    /**
     * bundle zip的路径 (下载到缓存目录的路径)
     */
    private String zipCachePath;

    /**
     * 缓存目录的路径
     */
    private String cacheDirPath;

    /**
     * 是否需要验证
     */
    private boolean needVerify = true;

    /**
     * 当前使用的bundle的路径
     */
    private String usingBundlePath;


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

    /**
     * Defaults to true unless a caller sets it false.
     */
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
        if (this == o) return true;
        // instanceof rather than a class check lets an AssetsLoadRequest equal a plain LoadRequest
        // with the same module and version; AssetsLoadRequest does not override this, so the match
        // holds both ways.
        if (!(o instanceof LoadRequest)) return false;
        LoadRequest that = (LoadRequest) o;
        // Objects.equals treats two null versions or two null modules as equal, so requests with
        // neither field set are all equal.
        return Objects.equals(version, that.version) && Objects.equals(module, that.module);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, keeping equal requests in the same bucket;
        // for example module a at version 1 hashes alike whatever its md5 or paths.
        return Objects.hash(module, version);
    }

    @Override
    public String toString() {
        return "LoadRequest{" +
                "module='" + module + '\'' +
                ", version='" + version + '\'' +
                ", md5='" + md5 + '\'' +
                ", maxNativeApiLevel='" + maxNativeApiLevel + '\'' +
                ", maxCommonJSApiLevel='" + maxCommonJSApiLevel + '\'' +
                ", zipCachePath='" + zipCachePath + '\'' +
                ", cacheDirPath='" + cacheDirPath + '\'' +
                ", needVerify=" + needVerify +
                ", usingBundlePath='" + usingBundlePath + '\'' +
                '}';
    }
}
