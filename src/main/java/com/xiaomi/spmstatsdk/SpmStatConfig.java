/*
 * Holds the SDK settings: app id, app name, channel, report URL and the SPM A segment that all
 * codes share. Values are gathered through chained ConfigBuilder setters, and build() copies them
 * into final fields. getUrl falls back to the static default address when no URL was set.
 */
package com.xiaomi.spmstatsdk;

import android.text.TextUtils;

public class SpmStatConfig {

    /**
     * 默认上报曝光数据&点击数据地址，在集成方未配置自己的地址时使用此地址上报
     */
    public static String SPM_URL = "https://stat.example/app/dcv2";

    /**
     * 附加参数
     */
    private final String mAppId;      //appId
    private final String mAppName;    //应用名称
    private final String mAppChannel; //渠道
    private final String mUrl;


    /**
     * 埋点的ABCD代码中，公共的Aspm
     */
    private final String mSpmA;

    /**
     * The constructor is private, so instances come only from ConfigBuilder.build(). Fields the
     * builder never set stay null.
     */
    private SpmStatConfig(ConfigBuilder builder){
        mAppId = builder.appId;
        mAppName = builder.appName;
        mAppChannel = builder.appChannel;
        mUrl = builder.url;
        mSpmA = builder.spmA;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getAppChannel() {
        return mAppChannel;
    }

    /**
     * A null or empty URL yields SPM_URL. SPM_URL is static and not final, so it is read at call
     * time and a reassignment changes the fallback for every config.
     */
    public String getUrl() {
        return TextUtils.isEmpty(mUrl) ? SPM_URL : mUrl;
    }

    public String getSpmA() {
        return mSpmA;
    }

    public static class ConfigBuilder{
        private String appId;
        private String appName;
        private String appChannel;
        private String url;
        private String spmA;

        public ConfigBuilder(){

        }

        public ConfigBuilder setAppId(String appId){
            this.appId = appId;
            return this;
        }

        public ConfigBuilder setAppName(String appName){
            this.appName = appName;
            return this;
        }

        public ConfigBuilder setAppChannel(String appChannel){
            this.appChannel = appChannel;
            return this;
        }

        public ConfigBuilder setUrl(String url){
            this.url = url;
            return this;
        }

        public ConfigBuilder setSpmA(String spmA) {
            this.spmA = spmA;
            return this;
        }

        /**
         * build() can be called more than once. Each call takes a snapshot of the builder's
         * current values.
         */
        public SpmStatConfig build(){
            return new SpmStatConfig(this);
        }
    }

    /**
     * Each call returns a new, empty builder.
     */
    public static ConfigBuilder Builder(){
        return new ConfigBuilder();
    }
}
