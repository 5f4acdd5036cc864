/*
 * Settings built through Builder, whose effect is to write the static
 * ENABLE_CORE_SERVICE_WHITE_LIST flag when an instance is built.
 */
package com.xiaomi.shop.yrnsdk.base;

public class SDKSetting {

    /**
     * Static and overwritten by every build, so the last SDKSetting built decides the value for
     * all readers.
     */
    public static boolean ENABLE_CORE_SERVICE_WHITE_LIST;

    private SDKSetting(Builder builder) {
        ENABLE_CORE_SERVICE_WHITE_LIST = builder.enableCoreServiceWhiteList;
    }

    public static class Builder {

        boolean enableCoreServiceWhiteList;
        /**
         * Forces callers to call enableCoreServiceWhiteList, even with false, so build fails
         * instead of silently defaulting to false.
         */
        boolean enableCoreServiceWhiteList_IsSet = false;

        public Builder enableCoreServiceWhiteList(boolean enableCoreServiceWhiteList) {
            this.enableCoreServiceWhiteList = enableCoreServiceWhiteList;
            this.enableCoreServiceWhiteList_IsSet = true;
            return this;
        }

        public SDKSetting build() {
            if (!this.enableCoreServiceWhiteList_IsSet) {
                throw new RuntimeException("CoreServiceWhiteList not set");
            }
            return new SDKSetting(this);
        }
    }
}
