/*
 * Translates between the shared bundle request/response entities and one server's JSON layout, and
 * reads built-in bundle lists from JSON text. getRequestStrFromBean builds the request body by
 * hand from a MiRNBundleRequestBean, renaming fields on the way out. getBeanFromNetResponseStr and
 * getAssetsBuiltinBundle both parse into the nested MiSkyTree holder classes, then pass each
 * module list through convertSkyTreeBundleToMiRN, so the per-module field mapping lives in one
 * place. No state is kept between calls, so the methods can be called in any order.
 */
package com.xiaomi.mirn.net.impl;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.mirn.env.api.outer.IMiRNNetBeanProvider;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.entity.bundleload.MiRNBundleRequestBean;
import com.xiaomi.mirn.env.entity.bundleload.MiRNBundleResponseBean;
import com.xiaomi.mirn.env.entity.bundleload.MiRNBundleResponseInfoBean;
import com.xiaomi.mirn.env.utils.MiRNJsonParserUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiRNNetDefaultBeanImpl implements IMiRNNetBeanProvider {

    /**
     * Builds the request JSON key by key rather than serializing the bean, so the wire names
     * differ from the bean's: the app name goes out as "appKey" and the module list as
     * "moduleNames".
     */
    @Override
    public String getRequestStrFromBean(MiRNBundleRequestBean requestBean) {
        JsonObject obj = new JsonObject();
        obj.addProperty("appKey", requestBean.getAppName());
        obj.addProperty("platform", requestBean.getPlatform());
        obj.addProperty("branch", requestBean.getBranch());

        // The module array is always added, and is empty when the bean's list is null or empty;
        // for modules ["a","b"] the body holds "moduleNames":["a","b"].
        JsonArray moduleJArry = new JsonArray();
        if (requestBean.getModule() != null && !requestBean.getModule().isEmpty()) {
            for (String moduleName : requestBean.getModule()) {
                moduleJArry.add(moduleName);
            }
        }
        obj.add("moduleNames", moduleJArry);

        obj.addProperty("maxNativeApiLevel", requestBean.getMaxNativeApiLevel());
        // This key is left out entirely when the level is null, while every other key here is
        // always added.
        if(requestBean.getMaxCommonJSApiLevel() != null){
            obj.addProperty("maxCommonJSApiLevel", requestBean.getMaxCommonJSApiLevel());
        }
        obj.addProperty("rnEngineVersion", requestBean.getRnEngineVersion());
        obj.addProperty("moduleIdMapVersion", requestBean.getModuleIdMapVersion());

        return MiRNJsonParserUtils.toJsonString(obj);
    }

    /**
     * Always returns a new MiRNBundleResponseBean, never null. When the text does not parse to a
     * reply, or the reply has no data block, the result simply lacks the parts that were not
     * found. The reply's message field is parsed into the holder but not copied out.
     */
    @Override
    public MiRNBundleResponseBean getBeanFromNetResponseStr(String jsonString) {
        MiRNBundleResponseBean result = new MiRNBundleResponseBean();

        MiSkyTreeResponseBean responseBean = MiRNJsonParserUtils.parse(jsonString, MiSkyTreeResponseBean.class);
        if (responseBean != null) {
            result.setCode(responseBean.getCode());
            result.setTraceId(responseBean.getTraceId());

            MiSkyTreeResponseInfoBean dataBean = responseBean.getData();
            if (dataBean != null) {
                MiRNBundleResponseInfoBean miRNBundleResponseDataBean = new MiRNBundleResponseInfoBean();
                miRNBundleResponseDataBean.setAppName(dataBean.getAppKey());
                miRNBundleResponseDataBean.setPlatform(dataBean.getPlatform());
                // The server's long is narrowed to int, which keeps only its low 32 bits. The
                // numeric engine version becomes text, so 58 becomes "58".
                miRNBundleResponseDataBean.setMaxNativeApiLevel((int) dataBean.getMaxNativeApiLevel());
                miRNBundleResponseDataBean.setRnEngineVersion("" + dataBean.getRnEngineVersion());
                List<MiRNBundleInfo> moduleArray = convertSkyTreeBundleToMiRN(dataBean.getModules());
                miRNBundleResponseDataBean.setModules(moduleArray);

                result.setData(miRNBundleResponseDataBean);
            }
        }

        return result;
    }

    /**
     * Reads a JSON array of module objects shaped like the reply's modules list. The anonymous
     * TypeToken subclass keeps the List element type past erasure, so Gson builds
     * MiSkyTreeResponseBundleInfoBean items. Null or empty text makes Gson return null, which the
     * converter turns into an empty list.
     */
    @Override
    public List<MiRNBundleInfo> getAssetsBuiltinBundle(String jsonString) {
        Gson gson = new Gson();
        List<MiSkyTreeResponseBundleInfoBean> beanList = gson.fromJson(jsonString, new TypeToken<List<MiSkyTreeResponseBundleInfoBean>>() {
        }.getType());
        return convertSkyTreeBundleToMiRN(beanList);
    }

    /**
     * Maps each non-null holder to a MiRNBundleInfo in input order and skips null entries. It
     * returns an empty list rather than null when there is nothing to map. Several names change on
     * the way: moduleName becomes module, urlmd5 becomes md5, urlcdn becomes url and updateType
     * becomes the update strategy. moduleId is not carried over.
     */
    protected List<MiRNBundleInfo> convertSkyTreeBundleToMiRN(List<MiSkyTreeResponseBundleInfoBean> modules) {
        List<MiRNBundleInfo> result = new ArrayList<MiRNBundleInfo>();

        if (modules != null && !modules.isEmpty()) {
            for (MiSkyTreeResponseBundleInfoBean module : modules) {
                if (module != null) {
                    MiRNBundleInfo moduleInfo = new MiRNBundleInfo();

                    moduleInfo.setModule(module.getModuleName());
                    moduleInfo.setVersion(module.getVersion());
                    moduleInfo.setDescription(module.getDescription());
                    moduleInfo.setBranch(module.getBranch());
                    // String concatenation turns a missing map version into the text "null" rather
                    // than a null reference.
                    moduleInfo.setModuleIdMapVersion("" + module.getModuleMapVersion());
                    moduleInfo.setMaketime(module.getMakeTime());
                    moduleInfo.setMd5(module.getUrlmd5());
                    // Both API levels are long here and are narrowed to int, as in the response
                    // data block.
                    moduleInfo.setMaxNativeApiLevel((int) module.getMaxNativeApiLevel());
                    moduleInfo.setMaxCommonJSApiLevel((int) module.getMaxCommonJSApiLevel());
                    moduleInfo.setUrl(module.getUrlcdn());
                    moduleInfo.setBundlePath(module.getBundlePath());
                    moduleInfo.setResidentMemory(module.isResidentMemory());
                    // The update type is passed through unchanged; the other provider adds one to
                    // its value.
                    moduleInfo.setUpdateStrategy(module.getUpdateType());

                    result.add(moduleInfo);
                }
            }
        }

        return result;
    }

    /**
     * Top-level holder of the reply. getBeanFromNetResponseStr reads only code, traceId and data
     * from it; no method of this class reads message.
     */
    public class MiSkyTreeResponseBean implements Serializable {
        private int code;

        private String message;

        private MiSkyTreeResponseInfoBean data;

        private String traceId;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public MiSkyTreeResponseInfoBean getData() {
            return data;
        }

        public void setData(MiSkyTreeResponseInfoBean data) {
            this.data = data;
        }

        public String getTraceId() {
            return traceId;
        }

        public void setTraceId(String traceId) {
            this.traceId = traceId;
        }
    }

    /**
     * Data block of the reply. Its numeric levels are long here and are converted to int and
     * String by getBeanFromNetResponseStr.
     */
    public class MiSkyTreeResponseInfoBean implements Serializable {
        private String appKey;

        private String platform;

        private long maxNativeApiLevel;

        private long rnEngineVersion;

        private List<MiSkyTreeResponseBundleInfoBean> modules;

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public long getMaxNativeApiLevel() {
            return maxNativeApiLevel;
        }

        public void setMaxNativeApiLevel(long maxNativeApiLevel) {
            this.maxNativeApiLevel = maxNativeApiLevel;
        }

        public long getRnEngineVersion() {
            return rnEngineVersion;
        }

        public void setRnEngineVersion(long rnEngineVersion) {
            this.rnEngineVersion = rnEngineVersion;
        }

        public List<MiSkyTreeResponseBundleInfoBean> getModules() {
            return modules;
        }

        public void setModules(List<MiSkyTreeResponseBundleInfoBean> modules) {
            this.modules = modules;
        }
    }

    /**
     * One module entry, used both inside the reply and as the element type for
     * getAssetsBuiltinBundle, where Gson fills it by matching JSON keys to these field names.
     */
    public class MiSkyTreeResponseBundleInfoBean implements Serializable {
        private String moduleId;

        private String moduleName;

        private String version;

        private String description;

        private String branch;

        private String moduleMapVersion;

        private String makeTime;

        private String urlmd5;

        /**
         * When a numeric key is absent these primitives stay at 0, and residentMemory stays false,
         * so a missing level maps to level 0 in MiRNBundleInfo.
         */
        private long maxNativeApiLevel;

        private long maxCommonJSApiLevel;

        private String urlcdn;

        private String bundlePath;

        private boolean residentMemory;

        private int updateType;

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

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getBranch() {
            return branch;
        }

        public void setBranch(String branch) {
            this.branch = branch;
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

        public String getBundlePath() {
            return bundlePath;
        }

        public void setBundlePath(String bundlePath) {
            this.bundlePath = bundlePath;
        }
    }
}
