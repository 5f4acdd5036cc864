/*
 * Translates between the shared bundle entities and a second server's JSON layout, in which
 * numeric fields arrive as strings and per-module options sit inside an extra field. The request
 * is the serialized MiRNBundleRequestBean wrapped in a two-element array.
 * getBeanFromNetResponseStr and getAssetsBuiltinBundle both parse into the MiYouPin holders and
 * pass their module lists through convertYouPinBundleToMiRN. Each string-to-number conversion has
 * its own try, so one bad value leaves only that field unset instead of stopping the whole
 * conversion. No state is kept between calls.
 */
package com.xiaomi.mirn.net.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

public class MiRNNetYouPinBeanImpl implements IMiRNNetBeanProvider {

    /**
     * Unlike the other provider, the whole bean is serialized and placed second in a JSON array,
     * after an empty object. If the bean serializes to {"appName":"x"}, the body is
     * [{},{"appName":"x"}].
     */
    @Override
    public String getRequestStrFromBean(MiRNBundleRequestBean requestBean) {
        return "[{}," + MiRNJsonParserUtils.toJsonString(requestBean) + "]";
    }

    /**
     * Always returns a new response object. code and traceId are copied only when the text parses,
     * and data only when the reply has a data block.
     */
    @Override
    public MiRNBundleResponseBean getBeanFromNetResponseStr(String jsonString) {
        MiRNBundleResponseBean result = new MiRNBundleResponseBean();

        MiYouPinResponseBean responseBean = MiRNJsonParserUtils.parse(jsonString, MiYouPinResponseBean.class);
        if (responseBean != null) {
            result.setCode(responseBean.getCode());
            result.setTraceId(responseBean.getTraceId());

            MiYouPinResponseInfoBean dataBean = responseBean.getData();
            if (dataBean != null) {
                MiRNBundleResponseInfoBean miRNBundleResponseDataBean = new MiRNBundleResponseInfoBean();
                miRNBundleResponseDataBean.setAppName(dataBean.getAppName());
                miRNBundleResponseDataBean.setPlatform(dataBean.getPlatform());
                // The level arrives as text. A null or non-numeric value such as "abc" makes
                // parseInt throw; the trace is printed, the level stays unset, and the rest of the
                // data is still filled.
                try{
                    miRNBundleResponseDataBean.setMaxNativeApiLevel(Integer.parseInt(dataBean.getMaxNativeApiLevel()));
                } catch (Exception e){
                    e.printStackTrace();
                }
                // Concatenation turns a null engine version into the text "null".
                miRNBundleResponseDataBean.setRnEngineVersion("" + dataBean.getRnEngineVersion());
                List<MiRNBundleInfo> moduleArray = convertYouPinBundleToMiRN(dataBean.getModules());
                miRNBundleResponseDataBean.setModules(moduleArray);

                result.setData(miRNBundleResponseDataBean);
            }
        }

        return result;
    }

    /**
     * Reads a JSON array of module objects shaped like the reply's modules list. The anonymous
     * TypeToken keeps the element type past erasure. Null or empty text gives a null list, which
     * the converter turns into an empty one.
     */
    @Override
    public List<MiRNBundleInfo> getAssetsBuiltinBundle(String jsonString) {
        Gson gson = new Gson();
        List<MiYouPinBundleInfoBean> beanList = gson.fromJson(jsonString, new TypeToken<List<MiYouPinBundleInfoBean>>() {
        }.getType());
        return convertYouPinBundleToMiRN(beanList);
    }

    /**
     * Maps each non-null entry to a MiRNBundleInfo in input order and returns an empty list for
     * null or empty input. Most fields are copied one for one; the API levels, ext and the update
     * strategy are converted.
     */
    protected List<MiRNBundleInfo> convertYouPinBundleToMiRN(List<MiYouPinBundleInfoBean> modules) {
        List<MiRNBundleInfo> result = new ArrayList<MiRNBundleInfo>();

        if (modules != null && !modules.isEmpty()) {
            for (MiYouPinBundleInfoBean module : modules) {
                if (module != null) {
                    MiRNBundleInfo moduleInfo = new MiRNBundleInfo();

                    moduleInfo.setModule(module.getModule());
                    moduleInfo.setVersion(module.getVersion());
                    moduleInfo.setDescription(module.getDescription());
                    moduleInfo.setBranch(module.getBranch());
                    moduleInfo.setModuleIdMapVersion("" + module.getModuleIdMapVersion());
                    moduleInfo.setMaketime(module.getMaketime());
                    moduleInfo.setMd5(module.getMd5());
                    // Each level is parsed in its own try, so a bad native level still lets the
                    // CommonJS level be set, and the reverse.
                    try{
                        moduleInfo.setMaxNativeApiLevel(Integer.parseInt(module.getMaxNativeApiLevel()));
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    try{
                        moduleInfo.setMaxCommonJSApiLevel(Integer.parseInt(module.getMaxCommonJSApiLevel()));
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    moduleInfo.setUrl(module.getUrl());
                    moduleInfo.setBundlePath(module.getBundlePath());
                    // Resident-memory mode is read only when ext holds a String that itself
                    // contains a JSON object. If ext is a nested JSON object instead, Gson stores
                    // it in this Object field as a map, the instanceof check fails and the flag
                    // stays unset. For ext "{\"memoryMode\":1}" the flag becomes true and any
                    // other number gives false. A missing key or non-object text throws inside the
                    // try, and the error is only printed.
                    if (module.getExt() != null) {
                        Object object = module.getExt();
                        if(object instanceof String) {
                            try{
                                JsonParser parser = new JsonParser();
                                JsonObject extObj = parser.parse(object.toString()).getAsJsonObject();
                                moduleInfo.setResidentMemory(extObj.get("memoryMode").getAsInt() == 1);
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                    // The server's update strategy is shifted up by one before it is stored, so 0
                    // becomes 1 and 1 becomes 2. The other provider passes its value through
                    // unchanged.
                    moduleInfo.setUpdateStrategy(module.getUpdateStrategy() + 1);

                    result.add(moduleInfo);
                }
            }
        }

        return result;
    }

    /**
     * Top-level holder of the reply. Unlike the other provider's holder, it has no message field.
     */
    public class MiYouPinResponseBean implements Serializable {
        private int code;

        private MiYouPinResponseInfoBean data;

        private String traceId;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public MiYouPinResponseInfoBean getData() {
            return data;
        }

        public void setData(MiYouPinResponseInfoBean data) {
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
     * Data block of the reply. The API level and engine version are carried as strings and
     * converted by getBeanFromNetResponseStr.
     */
    public class MiYouPinResponseInfoBean implements Serializable {
        private String appName;

        private String platform;

        private String maxNativeApiLevel;

        private String rnEngineVersion;

        private List<MiYouPinBundleInfoBean> modules;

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

        public List<MiYouPinBundleInfoBean> getModules() {
            return modules;
        }

        public void setModules(List<MiYouPinBundleInfoBean> modules) {
            this.modules = modules;
        }
    }

    /**
     * One module entry, used inside the reply and as the element type in getAssetsBuiltinBundle,
     * where Gson fills it by matching JSON keys to these field names. The API levels are strings
     * that are parsed later; updateStrategy stays 0 when its key is absent.
     */
    public class MiYouPinBundleInfoBean implements Serializable {
        private String module;

        private String version;

        private String description;

        private String branch;

        private String moduleIdMapVersion;

        private String md5;

        private String maxNativeApiLevel;

        private String maxCommonJSApiLevel;

        private String url;

        private String bundlePath;

        private String maketime;

        private int updateStrategy;

        /**
         * Declared as Object so Gson accepts any JSON value here. convertYouPinBundleToMiRN uses
         * the value only when it is a string.
         */
        private Object ext;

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
    }
}
