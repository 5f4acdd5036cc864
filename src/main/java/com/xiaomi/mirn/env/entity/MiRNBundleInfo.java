/*
 * Describes one React Native bundle: name, paths, module, version, checksum, API levels, build
 * time, branch, residency and update strategy. It can move between components as a Parcelable or a
 * Serializable, or be turned into an Android Bundle. compareTo orders bundles by native API level,
 * then common JS API level, then build time. clone() produces an independent copy of the fields
 * for callers that should not change the stored info.
 */
package com.xiaomi.mirn.env.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public class MiRNBundleInfo implements Parcelable, Serializable, Comparable<MiRNBundleInfo>, Cloneable {
    private String appName;
    private String bundlePath;
    private String bundlePathFileName;
    /**
     * Starts as true, so a newly constructed or cloned instance reports that it needs an update
     * until it is told otherwise.
     */
    private boolean needUpdate = true;
    private String module;
    private String description;
    private String version;
    private String md5;
    private int maxNativeApiLevel;
    private int maxCommonJSApiLevel;
    private String url;
    private String maketime;
    private String moduleIdMapVersion;
    private String branch;
    private boolean residentMemory;//是否为常驻内存
    /**
     * Meant to hold one of the MiRNBundleLoadStrategy constants (1, 2 or 3); an instance whose
     * strategy was never set holds the int default 0.
     */
    @MiRNBundleLoadStrategy
    private int updateStrategy;  //更新策略，目前有默认、静默、立即

    /**
     * Reads fields in exactly the order writeToParcel wrote them; Parcel has no field names, so
     * reordering either side would shift every later value. needUpdate and residentMemory are
     * decoded as nonzero-means-true.
     */
    protected MiRNBundleInfo(Parcel in) {
        appName = in.readString();
        bundlePath = in.readString();
        bundlePathFileName = in.readString();
        needUpdate = in.readByte() != 0;
        module = in.readString();
        description = in.readString();
        version = in.readString();
        md5 = in.readString();
        maxNativeApiLevel = in.readInt();
        maxCommonJSApiLevel = in.readInt();
        url = in.readString();
        maketime = in.readString();
        moduleIdMapVersion = in.readString();
        branch = in.readString();
        residentMemory = in.readByte() != 0;
        updateStrategy = in.readInt();
    }

    public MiRNBundleInfo() {
        // do nothing
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(bundlePath);
        dest.writeString(bundlePathFileName);
        dest.writeByte((byte) (needUpdate ? 1 : 0));
        dest.writeString(module);
        dest.writeString(description);
        dest.writeString(version);
        dest.writeString(md5);
        dest.writeInt(maxNativeApiLevel);
        dest.writeInt(maxCommonJSApiLevel);
        dest.writeString(url);
        dest.writeString(maketime);
        dest.writeString(moduleIdMapVersion);
        dest.writeString(branch);
        dest.writeInt(residentMemory ? 1 : 0);
        dest.writeInt(updateStrategy);
    }

    /**
     * Required by the Parcelable contract; Android uses it to rebuild instances and arrays of them
     * from a Parcel.
     */
    public static final Creator<MiRNBundleInfo> CREATOR = new Creator<MiRNBundleInfo>() {
        @Override
        public MiRNBundleInfo createFromParcel(Parcel in) {
            return new MiRNBundleInfo(in);
        }

        @Override
        public MiRNBundleInfo[] newArray(int size) {
            return new MiRNBundleInfo[size];
        }
    };

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public int getMaxNativeApiLevel() {
        return maxNativeApiLevel;
    }

    public void setMaxNativeApiLevel(int maxNativeApiLevel) {
        this.maxNativeApiLevel = maxNativeApiLevel;
    }

    public int getMaxCommonJSApiLevel() {
        return maxCommonJSApiLevel;
    }

    public void setMaxCommonJSApiLevel(int maxCommonJSApiLevel) {
        this.maxCommonJSApiLevel = maxCommonJSApiLevel;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMaketime() {
        return maketime;
    }

    public void setMaketime(String maketime) {
        this.maketime = maketime;
    }

    public String getModuleIdMapVersion() {
        return moduleIdMapVersion;
    }

    public void setModuleIdMapVersion(String moduleIdMapVersion) {
        this.moduleIdMapVersion = moduleIdMapVersion;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getBundlePath() {
        return bundlePath;
    }

    public void setBundlePath(String bundlePath) {
        this.bundlePath = bundlePath;
    }

    public String getBundlePathFileName() {
        return bundlePathFileName;
    }

    public void setBundlePathFileName(String bundlePathFileName) {
        this.bundlePathFileName = bundlePathFileName;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public int getUpdateStrategy() {
        return updateStrategy;
    }

    public void setUpdateStrategy(int updateStrategy) {
        this.updateStrategy = updateStrategy;
    }

    public boolean isResidentMemory() {
        return residentMemory;
    }

    public void setResidentMemory(boolean residentMemory) {
        this.residentMemory = residentMemory;
    }

    /**
     * Flattens the info into string and int keys; booleans become 1 or 0, and "platform" is always
     * the constant "Android". The url field is not written, so a reader of this Bundle cannot
     * recover it.
     */
    public static Bundle toBundle(@NonNull MiRNBundleInfo bundleInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("appName", bundleInfo.getAppName());
        bundle.putString("bundlePath", bundleInfo.getBundlePath());
        bundle.putString("bundlePathFileName", bundleInfo.getBundlePathFileName());
        bundle.putString("md5", bundleInfo.getMd5());
        bundle.putString("moduleIdMapVersion", bundleInfo.getModuleIdMapVersion());
        bundle.putString("platform", "Android");
        bundle.putInt("maxNativeApiLevel", bundleInfo.getMaxNativeApiLevel());
        bundle.putInt("maxCommonJSApiLevel", bundleInfo.getMaxCommonJSApiLevel());
        bundle.putString("module", bundleInfo.getModule());
        bundle.putString("maketime", bundleInfo.getMaketime());
        bundle.putString("version", bundleInfo.getVersion());
        bundle.putString("branch", bundleInfo.getBranch());
        bundle.putInt("updateStrategy", bundleInfo.getUpdateStrategy());
        bundle.putInt("residentMemory", bundleInfo.isResidentMemory() ? 1 : 0);
        bundle.putInt("needUpdate", bundleInfo.isNeedUpdate() ? 1 : 0);
        bundle.putString("description", bundleInfo.getDescription());
        return bundle;
    }

    /**
     * 当前对象与传入对象比较, 依次比较maxNativeApiLevel、maxCommonJSApiLevel和maketime.
     *
     * @param other 比较的模块信息
     * @return  正数，负数，0
     */
    @Override
    public int compareTo(@Nullable MiRNBundleInfo other) {
        if (other == null) {
            return 1;
        }
        int compareCompat = Integer.compare(maxNativeApiLevel, other.maxNativeApiLevel);
        if (compareCompat == 0) {
            compareCompat = Integer.compare(maxCommonJSApiLevel, other.maxCommonJSApiLevel);
            if (compareCompat == 0) {
                // Both build times must be present; otherwise equal API levels alone make the two
                // bundles compare as equal.
                if (!TextUtils.isEmpty(maketime) && !TextUtils.isEmpty(other.maketime)) {
                    compareCompat = Long.compare(Long.parseLong(maketime), Long.parseLong(other.maketime));
                }
            }
        }
        return compareCompat;
    }

    @NonNull
    @Override
    public MiRNBundleInfo clone() {
        MiRNBundleInfo newInfo = new MiRNBundleInfo();
        newInfo.setAppName(this.appName);
        newInfo.setModule(this.module);
        newInfo.setMd5(this.md5);
        newInfo.setUrl(this.url);
        newInfo.setMaxNativeApiLevel(this.maxNativeApiLevel);
        newInfo.setMaxCommonJSApiLevel(this.maxCommonJSApiLevel);
        newInfo.setBranch(this.branch);
        newInfo.setDescription(this.description);
        newInfo.setBundlePath(this.bundlePath);
        newInfo.setBundlePathFileName(this.bundlePathFileName);
        newInfo.setMaketime(this.maketime);
        newInfo.setVersion(this.version);
        newInfo.setModuleIdMapVersion(this.moduleIdMapVersion);
        newInfo.setUpdateStrategy(this.updateStrategy);
        newInfo.setResidentMemory(this.residentMemory);
        return newInfo;
    }

    @Override
    public String toString() {
        return "{" +
                "appName='" + appName + '\'' +
                ", bundlePath='" + bundlePath + '\'' +
                ", bundlePathFileName='" + bundlePathFileName + '\'' +
                ", needUpdate=" + needUpdate +
                ", module='" + module + '\'' +
                ", description='" + description + '\'' +
                ", version='" + version + '\'' +
                ", md5='" + md5 + '\'' +
                ", maxNativeApiLevel=" + maxNativeApiLevel +
                ", maxCommonJSApiLevel=" + maxCommonJSApiLevel +
                ", url='" + url + '\'' +
                ", maketime='" + maketime + '\'' +
                ", moduleIdMapVersion='" + moduleIdMapVersion + '\'' +
                ", branch='" + branch + '\'' +
                ", updateStrategy=" + updateStrategy +
                ", residentMemory=" + residentMemory +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
