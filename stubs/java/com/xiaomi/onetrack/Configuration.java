/* Stand-in for the maker's OneTrack analytics SDK (can't be had): the instance settings. */
package com.xiaomi.onetrack;

public class Configuration {

    private String mAppId;
    private String mChannel;
    private OneTrack.Mode mMode;

    public static class Builder {
        private final Configuration mConfiguration = new Configuration();

        public Builder setAppId(String appId) {
            mConfiguration.mAppId = appId;
            return this;
        }

        public Builder setChannel(String channel) {
            mConfiguration.mChannel = channel;
            return this;
        }

        public Builder setMode(OneTrack.Mode mode) {
            mConfiguration.mMode = mode;
            return this;
        }

        /**
         * These three setters drop their argument here, whereas the SDK's builder keeps each
         * setting.
         */
        public Builder setAdEventAppId(String adEventAppId) {
            return this;
        }

        public Builder setUseCustomPrivacyPolicy(boolean useCustomPrivacyPolicy) {
            return this;
        }

        public Builder setExceptionCatcherEnable(boolean enable) {
            return this;
        }

        public Configuration build() {
            return mConfiguration;
        }
    }
}
