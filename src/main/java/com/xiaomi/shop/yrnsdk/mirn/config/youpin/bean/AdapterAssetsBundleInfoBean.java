/*
 * Holds one bundle entry as Gson parses it from an update-config response, and converts a list of
 * such entries into the SDK's MiRNBundleInfo objects. Several fields exist under two names, and
 * convertBundleToMiRN takes moduleName, moduleMapVersion, makeTime, urlmd5 or urlcdn when it is
 * non-empty, and otherwise its counterpart module, moduleIdMapVersion, maketime, md5 or url. After
 * copying the fields, the conversion lets a string ext override the resident-memory flag and
 * derives the update strategy from updateStrategy and updateType. The getters and setters only
 * store and return values.
 */
package com.xiaomi.shop.yrnsdk.mirn.config.youpin.bean;

import android.text.TextUtils;

import com.google.gson.JsonParser;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于适配线上资源更新的bean
 */

public class AdapterAssetsBundleInfoBean implements Serializable {

    /**
     * Fields from here to bundlePath are read only as fallbacks when a same-meaning field in the
     * second block is empty; version, description, branch, bundlePath and the two API levels have
     * no second name and are copied directly.
     */
    private String module;
    private String description;
    private String version;
    private String md5;
    private long maxNativeApiLevel;
    private long maxCommonJSApiLevel;
    private String url;
    private String maketime;
    private String moduleIdMapVersion;
    /**
     * Declared as Object so Gson can accept either a JSON string or a JSON object here without
     * failing.
     */
    private Object ext;
    private String branch;
    /**
     * Zero counts as unset, and the conversion then uses updateType instead.
     */
    private int updateStrategy;
    private String bundlePath;

    private String moduleId;
    private String moduleName;
    private String moduleMapVersion;
    private String makeTime;
    private String urlmd5;
    private String urlcdn;
    private boolean residentMemory;
    private int updateType;

    /**
     * Builds a new list with one MiRNBundleInfo for each non-null bean, in input order; a null or
     * empty input gives an empty list, never null.
     */
    public static List<MiRNBundleInfo> convertBundleToMiRN(List<AdapterAssetsBundleInfoBean> beans) {
        List<MiRNBundleInfo> bundleInfoList = new ArrayList<>();
        if (beans != null && !beans.isEmpty()) {
            for (AdapterAssetsBundleInfoBean bean : beans) {
                // Null entries are skipped, so the result can be shorter than the input.
                if (bean != null) {
                    MiRNBundleInfo bundleInfo = new MiRNBundleInfo();
                    // Example: moduleName "" and module "home" give "home"; TextUtils.isEmpty
                    // treats null and "" alike, so either one makes the conversion fall back to
                    // module.
                    bundleInfo.setModule(TextUtils.isEmpty(bean.getModuleName()) ? bean.getModule() : bean.getModuleName());
                    bundleInfo.setVersion(bean.getVersion());
                    bundleInfo.setDescription(bean.getDescription());
                    bundleInfo.setBranch(bean.getBranch());
                    bundleInfo.setModuleIdMapVersion((TextUtils.isEmpty(bean.getModuleMapVersion()) ? bean.getModuleIdMapVersion() : bean.getModuleMapVersion()) + "");
                    bundleInfo.setMaketime(TextUtils.isEmpty(bean.getMakeTime()) ? bean.getMaketime() : bean.getMakeTime());
                    bundleInfo.setMd5(TextUtils.isEmpty(bean.getUrlmd5()) ? bean.getMd5() : bean.getUrlmd5());
                    // The long API levels are narrowed to int, so values outside the int range do
                    // not survive the cast unchanged.
                    bundleInfo.setMaxNativeApiLevel((int) bean.getMaxNativeApiLevel());
                    bundleInfo.setMaxCommonJSApiLevel((int) bean.getMaxCommonJSApiLevel());
                    bundleInfo.setUrl(TextUtils.isEmpty(bean.getUrlcdn()) ? bean.getUrl() : bean.getUrlcdn());
                    bundleInfo.setBundlePath(bean.getBundlePath());
                    // The bean's own flag is set first, so the ext check below can only replace it
                    // and leaves it in place when ext is absent or unusable.
                    bundleInfo.setResidentMemory(bean.isResidentMemory());
                    // ext can override residentMemory only when it arrived as a JSON string,
                    // because Gson maps a JSON object into an Object field as a map, not a String.
                    // memoryMode == 1 then sets it true, and any other number sets it false. A
                    // string that is not a JSON object, or that has no memoryMode, leaves it as it
                    // was.
                    if (bean.getExt() != null) {
                        Object temp = bean.getExt();
                        if (temp instanceof String) {
                            try {
                                bundleInfo.setResidentMemory(new JsonParser().parse(temp.toString()).getAsJsonObject().get("memoryMode").getAsInt() == 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // updateStrategy为0时沿用updateType，否则在updateStrategy上加1
                    bundleInfo.setUpdateStrategy(bean.getUpdateStrategy() == 0 ? bean.getUpdateType() : bean.getUpdateStrategy() + 1);
                    bundleInfoList.add(bundleInfo);
                }
            }
        }
        return bundleInfoList;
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

    public long getMaxNativeApiLevel() {
        return maxNativeApiLevel;
    }

    public void setMaxNativeApiLevel(long maxNativeApiLevel) {
        this.maxNativeApiLevel = maxNativeApiLevel;
    }

    public long getMaxCommonJSApiLevel() {
        return maxCommonJSApiLevel;
    }

    public void setMaxCommonJSApiLevel(long maxCommonJSApiLevel) {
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

    public int getUpdateStrategy() {
        return updateStrategy;
    }

    public void setUpdateStrategy(int updateStrategy) {
        this.updateStrategy = updateStrategy;
    }

    public Object getExt() {
        return ext;
    }

    public void setExt(Object ext) {
        this.ext = ext;
    }

    public String getBundlePath() {
        return bundlePath;
    }

    public void setBundlePath(String bundlePath) {
        this.bundlePath = bundlePath;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleMapVersion() {
        return moduleMapVersion;
    }

    public void setModuleMapVersion(String moduleMapVersion) {
        this.moduleMapVersion = moduleMapVersion;
    }

    public String getMakeTime() {
        return makeTime;
    }

    public void setMakeTime(String makeTime) {
        this.makeTime = makeTime;
    }

    public String getUrlmd5() {
        return urlmd5;
    }

    public void setUrlmd5(String urlmd5) {
        this.urlmd5 = urlmd5;
    }

    public String getUrlcdn() {
        return urlcdn;
    }

    public void setUrlcdn(String urlcdn) {
        this.urlcdn = urlcdn;
    }

    public boolean isResidentMemory() {
        return residentMemory;
    }

    public void setResidentMemory(boolean residentMemory) {
        this.residentMemory = residentMemory;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

}
