/*
 * Static holder for the share SDK's configuration: the host calls init with a ShareConfig, and
 * share code reads it back through getShareConfig. Until init runs, or after init(null),
 * getShareConfig returns null, which is why ShareUtil.isWechatInstall checks for null first.
 * ShareConfig is immutable: its WeChat api, the host dependency used for tracking records and the
 * two channel switches are fixed when it is constructed.
 */
package com.xiaomi.youpin.share.config;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 分享 SDK 入口：宿主在启动时交入微信 api、埋点与打开链接等依赖；未初始化时分享页直接关闭
 */
public class YouPinShareApi {

    private static ShareConfig sShareConfig;

    public static void init(ShareConfig config) {
        sShareConfig = config;
    }

    public static ShareConfig getShareConfig() {
        return sShareConfig;
    }

    public static class ShareConfig {
        private final IWXAPI iwxapi;
        private final ShareDependency shareDependency;
        private final boolean enableWxShare;
        private final boolean enableWeiboShare;

        public ShareConfig(IWXAPI iwxapi, ShareDependency shareDependency,
                           boolean enableWxShare, boolean enableWeiboShare) {
            this.iwxapi = iwxapi;
            this.shareDependency = shareDependency;
            this.enableWxShare = enableWxShare;
            this.enableWeiboShare = enableWeiboShare;
        }

        public IWXAPI getIwxapi() {
            return iwxapi;
        }

        public ShareDependency getShareDependency() {
            return shareDependency;
        }

        public boolean isEnableWxShare() {
            return enableWxShare;
        }

        public boolean isEnableWeiboShare() {
            return enableWeiboShare;
        }
    }
}
