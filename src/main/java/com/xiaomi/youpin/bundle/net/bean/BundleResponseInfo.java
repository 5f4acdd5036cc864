/*
 * The payload of both bundle replies: the app name, platform, native API level, engine version and
 * the list of BundleInfo modules. It passes between components as a Parcelable, with each module
 * written through BundleInfo's own parceling. newBundleInfo makes a copy of the header fields with
 * an empty module list, to which modules can then be added.
 */
package com.xiaomi.youpin.bundle.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BundleResponseInfo implements Parcelable, Serializable {

    /**
     * Recreates instances through the Parcel constructor, which has to read fields in the order
     * writeToParcel writes them.
     */
    public static final Creator<BundleResponseInfo> CREATOR = new Creator<BundleResponseInfo>() {
        @Override
        public BundleResponseInfo createFromParcel(Parcel source) {
            return new BundleResponseInfo(source);
        }

        @Override
        public BundleResponseInfo[] newArray(int size) {
            return new BundleResponseInfo[size];
        }
    };

    // 客户端名称
    private String appName;
    // 平台类型
    private String platform;
    // 最大支持Native API level
    private int maxNativeApiLevel;
    // RN引擎版本
    private String rnEngineVersion;
    // 模块列表
    private List<BundleInfo> modules;

    public BundleResponseInfo() {
    }

    protected BundleResponseInfo(Parcel in) {
        appName = in.readString();
        platform = in.readString();
        maxNativeApiLevel = in.readInt();
        rnEngineVersion = in.readString();
        // When a null list was written, createTypedArrayList returns null, so modules stays null
        // after unparceling.
        modules = in.createTypedArrayList(BundleInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(platform);
        dest.writeInt(maxNativeApiLevel);
        dest.writeString(rnEngineVersion);
        // Each module goes through BundleInfo.writeToParcel, so the fields it skips, such as
        // buildNum, are lost here too.
        dest.writeTypedList(modules);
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

    public List<BundleInfo> getModules() {
        return modules;
    }

    public void setModules(List<BundleInfo> modules) {
        this.modules = modules;
    }

    /**
     * 复制基本信息生成新对象，模块列表置为空
     */
    public static BundleResponseInfo newBundleInfo(BundleResponseInfo responseInfo) {
        // Example: copying an info that has three modules gives one with the same four header
        // fields and an empty ArrayList; the source and its modules are left unchanged.
        BundleResponseInfo info = new BundleResponseInfo();

        info.setAppName(responseInfo.getAppName());
        info.setPlatform(responseInfo.getPlatform());
        info.setMaxNativeApiLevel(responseInfo.getMaxNativeApiLevel());
        info.setRnEngineVersion(responseInfo.getRnEngineVersion());
        info.setModules(new ArrayList<>());

        return info;
    }

    @Override
    public String toString() {
        return "AppBundleResponse{" +
                "\nappName='" + appName + '\'' +
                "\n, platform='" + platform + '\'' +
                "\n, maxNativeApiLevel='" + maxNativeApiLevel + '\'' +
                "\n, rnEngineVersion='" + rnEngineVersion + '\'' +
                "\n, modules=" + modules +
                '}';
    }
}
