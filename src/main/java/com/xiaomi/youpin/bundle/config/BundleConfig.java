/*
 * Holds the settings for the bundle SDK: the Application, app name, engine version string, maximum
 * API level, user agent, and flags for logging, built-in bundles, dev mode and test environment. A
 * config is filled only by the nested Builder, whose build() copies every builder field into a
 * fresh BundleConfig. The class has no setters, so a built config's fields never change. To alter
 * a setting, call newBuilder(), which seeds a Builder with every current value, change what is
 * needed and build again; the original object is left as it was. Any builder field never set keeps
 * its Java default of null, 0 or false.
 */
package com.xiaomi.youpin.bundle.config;

import android.app.Application;

/**
 * @description: Bundle的配置信息
 */

public class BundleConfig {

    /**
     * Stored exactly as given to the builder, with no null check in build(), so a config built
     * without application() returns null here.
     */
    private Application application;

    /**
     * 应用名
     */
    private String appName;

    /**
     * 协议的版本号
     */
    private String rnEngineVersion;

    /**
     * api版本号
     */
    private int maxApiLevel;

    /**
     * 是否打开sdk的log
     */
    private boolean enableLog;

    /**
     * userAgent
     */
    private String userAgent;

    /**
     * 是否启用内置bundle
     */
    private boolean enableBuiltinBundle;
    /**
     * 是否开启开发模式
     */
    private boolean devMode;

    /**
     *是否使用测试环境
     */
    private boolean testEnv;


    public Application getApplication() {
        return application;
    }


    public String getAppName() {
        return appName;
    }



    public String getRnEngineVersion() {
        return rnEngineVersion;
    }


    public int getMaxApiLevel() {
        return maxApiLevel;
    }


    public boolean isEnableLog() {
        return enableLog;
    }


    public String getUserAgent() {
        return userAgent;
    }

    public boolean isEnableBuiltinBundle() {
        return enableBuiltinBundle;
    }

    public boolean isDevMode() {
        return devMode;
    }

    public boolean isTestEnv() {
        return testEnv;
    }

    /**
     * Returns a builder pre-filled with all nine fields of this config, so
     * config.newBuilder().devMode(true).build() yields a second config that differs only in
     * devMode.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {

        private Application application;
        private String appName    ;

        private  String rnEngineVersion;
        private  int maxApiLevel;
        private boolean enableLog;
        private String userAgent;
        private boolean enableBuiltinBundle;
        private boolean devMode;
        private boolean testEnv;

        public Builder() {
        }

        /**
         * Copies each field one by one, so object references such as the Application are shared
         * with the source config, not duplicated.
         */
        public Builder(BundleConfig bundleConfig) {
            this.application = bundleConfig.application;
            this.appName = bundleConfig.appName;
            this.rnEngineVersion =  bundleConfig.rnEngineVersion;
            this.maxApiLevel = bundleConfig.maxApiLevel;
            this.enableLog = bundleConfig.enableLog;
            this.userAgent = bundleConfig.userAgent;
            this.enableBuiltinBundle = bundleConfig.enableBuiltinBundle;
            this.devMode = bundleConfig.devMode;
            this.testEnv = bundleConfig.testEnv;
        }

        public Builder application(Application application) {
            this.application = application;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder rnEngineVersion(String rnEngineVersion) {
            this.rnEngineVersion = rnEngineVersion;
            return this;
        }

        /**
         * Stored as given, with no range check; a builder that never calls this leaves the level
         * at 0.
         */
        public Builder maxApiLevel(int maxApiLevel) {
            this.maxApiLevel = maxApiLevel;
            return this;
        }

        public Builder enableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder enableBuiltinBundle(boolean isEnableBuiltinBundle) {
            this.enableBuiltinBundle = isEnableBuiltinBundle;
            return this;
        }


        public Builder devMode(boolean isDevMode) {
            this.devMode = isDevMode;
            return this;
        }

        public Builder testEnv(boolean testEnv) {
            this.testEnv = testEnv;
            return this;
        }


        /**
         * Each call creates a new BundleConfig, so one builder can produce several independent
         * configs, and builder changes made after a build do not reach configs already built.
         */
        public BundleConfig build() {

            BundleConfig bundleConfig = new BundleConfig();

            bundleConfig.application = application;
            bundleConfig.appName = appName;
            bundleConfig.rnEngineVersion = rnEngineVersion;
            bundleConfig.maxApiLevel = maxApiLevel;
            bundleConfig.enableLog = enableLog;
            bundleConfig.userAgent = userAgent;
            bundleConfig.enableBuiltinBundle = enableBuiltinBundle;
            bundleConfig.devMode = devMode;
            bundleConfig.testEnv = testEnv;

            return bundleConfig;
        }

    }

}
