/*
 * Collects the host app's build and registration values through a chained Builder and publishes
 * them as public static fields when build() runs. Each Builder setter only stores its argument and
 * returns the same Builder, so the calls can come in any order, and nothing is read or checked
 * before build(). The values live in the static fields, not in the returned object, so readers use
 * HostSetting's fields directly.
 */
package com.xiaomi.shop.yrnsdk.base;

/**
 * What the host app tells the SDK about itself: build flags, version, channel and the app ids it
 * is registered under. Kept in static fields once built, like SDKSetting.
 */
public class HostSetting {

    public static boolean IS_DEBUG_BUILD_TYPE;
    public static String BUILD_TYPE;
    public static String FLAVOR;
    public static int VERSION_CODE;
    public static String VERSION_NAME;
    public static String CHANNEL;
    public static String MI_APP_ID;
    public static String MI_APP_KEY;
    public static String WX_APP_ID;

    /**
     * Copies every builder field into the statics, so each build() replaces all nine values. A
     * field never set on that Builder overwrites the old value with false, 0 or null.
     */
    private HostSetting(Builder builder) {
        IS_DEBUG_BUILD_TYPE = builder.isDebugBuildType;
        BUILD_TYPE = builder.buildType;
        FLAVOR = builder.flavor;
        VERSION_CODE = builder.versionCode;
        VERSION_NAME = builder.versionName;
        CHANNEL = builder.channel;
        MI_APP_ID = builder.miAppId;
        MI_APP_KEY = builder.miAppKey;
        WX_APP_ID = builder.wxAppId;
    }

    public static class Builder {
        boolean isDebugBuildType;
        String buildType;
        String flavor;
        int versionCode;
        String versionName;
        String channel;
        String miAppId;
        String miAppKey;
        String wxAppId;

        public Builder addIsDebugBuildType(boolean isDebugBuildType) {
            this.isDebugBuildType = isDebugBuildType;
            return this;
        }

        public Builder addBuildType(String buildType) {
            this.buildType = buildType;
            return this;
        }

        public Builder addFlavor(String flavor) {
            this.flavor = flavor;
            return this;
        }

        public Builder addVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder addVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder addChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder addMiAppID(String miAppId) {
            this.miAppId = miAppId;
            return this;
        }

        public Builder addMiAppKey(String miAppKey) {
            this.miAppKey = miAppKey;
            return this;
        }

        public Builder addWXAppID(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }

        /**
         * The returned instance holds no state of its own. Calling this is what makes the values
         * visible to readers.
         */
        public HostSetting build() {
            return new HostSetting(this);
        }
    }
}
