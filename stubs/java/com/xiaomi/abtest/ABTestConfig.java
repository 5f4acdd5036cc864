/* Stand-in for the maker's A/B test SDK (com.xiaomi.abtest, not served): the configuration that
 * ABTest is created with. Only what the app calls. */
package com.xiaomi.abtest;

public class ABTestConfig {
    private String mAppName;
    private String mDeviceId;
    private String mUserId;

    public String getAppName() {
        return mAppName;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getUserId() {
        return mUserId;
    }

    public static class Builder {
        private final ABTestConfig mConfig = new ABTestConfig();

        public Builder setAppName(String appName) {
            mConfig.mAppName = appName;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            mConfig.mDeviceId = deviceId;
            return this;
        }

        public Builder setUserId(String userId) {
            mConfig.mUserId = userId;
            return this;
        }

        public Builder setDisableLoadTimer(boolean disable) {
            return this;
        }

        public ABTestConfig build() {
            return mConfig;
        }
    }
}
