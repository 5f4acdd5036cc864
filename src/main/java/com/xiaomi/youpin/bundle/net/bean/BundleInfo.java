/*
 * Describes one bundle module: its identity, version, checksum, API levels, download URL, local
 * path and update settings. Instances are filled by Gson from server replies or copied from a
 * built-in bundle by toBundleInfo. They pass between Android components as a Parcelable, are
 * flattened into an android.os.Bundle by toBundle, and are copied by clone. compareTo orders only
 * by the two API levels. buildNum and isForceUpdate survive clone but not parceling or toBundle,
 * and toBundle also drops url, description and needUpdate.
 */
package com.xiaomi.youpin.bundle.net.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.youpin.bundle.BundleManagerDelegate;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleInfo implements Parcelable, Serializable, Comparable<BundleInfo>, Cloneable {

    /**
     * Rebuilds instances through the Parcel constructor, so the reads there must mirror
     * writeToParcel field by field.
     */
    public static final Creator<BundleInfo> CREATOR = new Creator<BundleInfo>() {
        @Override
        public BundleInfo createFromParcel(Parcel source) {
            return new BundleInfo(source);
        }

        @Override
        public BundleInfo[] newArray(int size) {
            return new BundleInfo[size];
        }
    };

    /**
     * Has no accessor and is written by neither writeToParcel nor toBundle; only clone carries it
     * over.
     */
    private String buildNum;
    /**
     * Like buildNum, carried over only by clone.
     */
    private boolean isForceUpdate;
    // 模块名
    private String module;
    // 描述
    private String description;
    // 版本
    private String version;
    // md5
    private String md5;
    // 最大支持Native API level
    private int maxNativeApiLevel;
    // 最大支持js的API level
    private int maxCommonJSApiLevel;
    // 该模块下载地址
    private String url;
    // 发包时间
    private String maketime;
    // 模块AppId映射表版本
    private String moduleIdMapVersion;
    // ext
    private Object ext;
    // 分支名称
    private String branch;
    //包路径
    private String bundlePath;
    // 本地bundle 是否需要更新，默认为true
    private boolean needUpdate = true;
    // 本地bundle 更新优先级
    @BundleLoadStrategy
    private int updateStrategy;
    // memoryMode
    private int memoryMode;

    public BundleInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding a field means
     * changing both methods together.
     */
    protected BundleInfo(Parcel in) {
        module = in.readString();
        description = in.readString();
        version = in.readString();
        md5 = in.readString();
        maxNativeApiLevel = in.readInt();
        maxCommonJSApiLevel = in.readInt();
        url = in.readString();
        maketime = in.readString();
        moduleIdMapVersion = in.readString();
        // ext always comes back as a String whatever its type was before writing, and a null ext
        // comes back as an empty string, not null.
        ext = in.readString();
        branch = in.readString();
        bundlePath = in.readString();
        // needUpdate travels as one byte, 1 for true and 0 for false.
        needUpdate = in.readByte() != 0;
        updateStrategy = in.readInt();
        memoryMode = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(module);
        dest.writeString(description);
        dest.writeString(version);
        dest.writeString(md5);
        dest.writeInt(maxNativeApiLevel);
        dest.writeInt(maxCommonJSApiLevel);
        dest.writeString(url);
        dest.writeString(maketime);
        dest.writeString(moduleIdMapVersion);
        // A null ext is written as an empty string, and any other value as its toString text.
        dest.writeString(ext != null ? ext.toString() : "");
        dest.writeString(branch);
        dest.writeString(bundlePath);
        dest.writeByte((byte) (needUpdate ? 1 : 0));
        dest.writeInt(updateStrategy);
        dest.writeInt(memoryMode);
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

    public Object getExt() {
        return ext;
    }

    public void setExt(Object ext) {
        this.ext = ext;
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

    public int getMemoryMode() {
        return memoryMode;
    }

    public void setMemoryMode(int memoryMode) {
        this.memoryMode = memoryMode;
    }

    /**
     * Flattens the info into an android.os.Bundle. The JS API level is stored under the key
     * maxCommonApiLevel, which differs from the field name, and a fixed platform entry "Android"
     * is added.
     */
    public static Bundle toBundle(@NonNull BundleInfo bundleBean) {
        Bundle bundle = new Bundle();
        //记录key-value
        bundle.putString("bundlePath", bundleBean.getBundlePath());
        bundle.putString("md5", bundleBean.getMd5());
        // A null ext becomes an empty string, so readers always find a String under this key.
        bundle.putString("ext", bundleBean.getExt() == null ? "" : bundleBean.getExt().toString());
        bundle.putString("moduleIdMapVersion", bundleBean.getModuleIdMapVersion());

        bundle.putString("platform", "Android");
        bundle.putInt("maxNativeApiLevel", bundleBean.getMaxNativeApiLevel());//原生Core层版本控制
        bundle.putInt("maxCommonApiLevel", bundleBean.getMaxCommonJSApiLevel());//Js层版本控制

        bundle.putString("module", bundleBean.getModule());
        bundle.putString("maketime", bundleBean.getMaketime());
        bundle.putString("version", bundleBean.getVersion());
        bundle.putString("branch", bundleBean.getBranch());
        bundle.putInt("updateStrategy", bundleBean.getUpdateStrategy());
        bundle.putInt("memoryMode", bundleBean.getMemoryMode());
        return bundle;
    }

    /**
     * Copies a built-in bundle's metadata into a new BundleInfo; url and branch stay null and
     * needUpdate stays true. memoryMode is set only when ext is a String holding a JSON object.
     */
    public static BundleInfo toBundleInfo(@NonNull BundleManagerDelegate.BuiltinBundleInfo builtinBundleInfo) {
        BundleInfo info = new BundleInfo();
        info.setModule(builtinBundleInfo.getModule());
        info.setMd5(builtinBundleInfo.getMd5());
        info.setMaxNativeApiLevel(builtinBundleInfo.getMaxNativeApiLevel());
        info.setMaxCommonJSApiLevel(builtinBundleInfo.getMaxCommonJSApiLevel());
        info.setDescription(builtinBundleInfo.getDescription());
        info.setBundlePath(builtinBundleInfo.getBundlePath());
        info.setExt(builtinBundleInfo.getExt());
        info.setMaketime(builtinBundleInfo.getMaketime());
        info.setVersion(builtinBundleInfo.getVersion());
        info.setModuleIdMapVersion(builtinBundleInfo.getModuleIdMapVersion());
        info.setUpdateStrategy(builtinBundleInfo.getUpdateStrategy());

        Object ext = builtinBundleInfo.getExt();
        if (ext instanceof String) {
            try {
                // Example: an ext of {"memoryMode":2} gives memoryMode 2. A missing key gives 0
                // through optInt, and text that is not JSON prints a stack trace and leaves
                // memoryMode at 0.
                JSONObject json = new JSONObject(ext.toString());
                info.setMemoryMode(json.optInt("memoryMode"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    @Override
    public int compareTo(@Nullable BundleInfo prev) {
        if (prev == null) return 1;
        int value = Integer.compare(maxNativeApiLevel, prev.maxNativeApiLevel);
        if (value == 0) {
            return Integer.compare(maxCommonJSApiLevel, prev.maxCommonJSApiLevel);
        }
        return value;
    }

    /*
     * 获取一个克隆对象
     */
    @NonNull
    @Override
    public BundleInfo clone() {
        // A field-by-field copy that includes buildNum and isForceUpdate; ext is shared by
        // reference, so a mutable ext is not duplicated.
        BundleInfo bundleInfo = new BundleInfo();
        bundleInfo.setModule(module);
        bundleInfo.setMd5(md5);
        bundleInfo.setUrl(url);
        bundleInfo.setMaxNativeApiLevel(maxNativeApiLevel);
        bundleInfo.setMaxCommonJSApiLevel(maxCommonJSApiLevel);
        bundleInfo.setBranch(branch);
        bundleInfo.setDescription(description);
        bundleInfo.setBundlePath(bundlePath);
        bundleInfo.setExt(ext);
        bundleInfo.setMaketime(maketime);
        bundleInfo.setVersion(version);
        bundleInfo.setModuleIdMapVersion(moduleIdMapVersion);
        bundleInfo.setUpdateStrategy(updateStrategy);
        bundleInfo.setMemoryMode(memoryMode);
        bundleInfo.setNeedUpdate(needUpdate);
        bundleInfo.buildNum = buildNum;
        bundleInfo.isForceUpdate = isForceUpdate;
        return bundleInfo;
    }

    @NonNull
    @Override
    public String toString() {
        // A multi-line text for logs, which leaves out buildNum and isForceUpdate.
        return "BundleInfo{" +
                "\nmodule='" + module + '\'' +
                ", \ndescription='" + description + '\'' +
                ", \nversion='" + version + '\'' +
                ", \nmd5='" + md5 + '\'' +
                ", \nmaxNativeApiLevel=" + maxNativeApiLevel +
                ", \nmaxCommonJSApiLevel=" + maxCommonJSApiLevel +
                ", \nurl='" + url + '\'' +
                ", \nmaketime='" + maketime + '\'' +
                ", \nmoduleIdMapVersion='" + moduleIdMapVersion + '\'' +
                ", \next=" + ext +
                ", \nbranch='" + branch + '\'' +
                ", \nbundlePath='" + bundlePath + '\'' +
                ", \nneedUpdate=" + needUpdate +
                ", \nupdateStrategy=" + updateStrategy +
                ", \nmemoryMode=" + memoryMode +
                '}';
    }
}
