/*
 * Contract through which the bundle layer asks the hosting app for two things: a module's React
 * instance, delivered asynchronously through Callback, and metadata about a module's built-in
 * bundle, returned as the nested BuiltinBundleInfo bean.
 */
package com.xiaomi.youpin.bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.yrn.manager.YRNInstanceManager;

import java.io.Serializable;

/**
 * 用于上层获取业务实例
 */
public interface BundleManagerDelegate {

    /**
     * 获取业务实例
     * @param module 业务名字
     */
    void getInstanceWithBundleUrl(String module, boolean isDevMode, String activityName, Callback callback);


    /**
     * Unlike getInstanceWithBundleUrl, the result comes back directly rather than through
     * Callback.
     */
    BuiltinBundleInfo getBuiltinBundleInfo(String module);


    /**
     * Receives the outcome of getInstanceWithBundleUrl.
     */
    interface Callback {

        /**
         * Hands over both the React instance manager and its YRN counterpart for the requested
         * module.
         */
        void onSuccess(ReactInstanceManager itemReactInstanceManager,
                       YRNInstanceManager itemYRNInstanceManager);

        /**
         * Carries the failure as a plain message string rather than an exception.
         */
        void onFailed(String error);

    }

    /**
     * Serializable bean describing one bundle: its identity (module, version, branch), build data
     * (description, maketime), where its file lives and its md5, the highest native and CommonJS
     * API levels, and the module-id map version.
     */
    class BuiltinBundleInfo implements Serializable {
        private String module;
        private String version;
        private String branch;
        private String description;
        private String maketime;
        private String bundlePath;
        private String md5;
        private int maxNativeApiLevel;
        private int maxCommonJSApiLevel;
        private String moduleIdMapVersion;

        /**
         * Plain int code; this class attaches no meaning to its values, which are decided by
         * whoever reads them.
         */
        private int updateStrategy;

        /**
         * Free-form extra data; because the bean is Serializable, Java serialization of it fails
         * unless this object is itself serializable or null.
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

        public int getUpdateStrategy() {
            return updateStrategy;
        }

        public void setUpdateStrategy(int updateStrategy) {
            this.updateStrategy = updateStrategy;
        }
    }
}
