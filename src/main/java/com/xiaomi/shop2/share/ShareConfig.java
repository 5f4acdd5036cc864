package com.xiaomi.shop2.share;

/**
 * The share channels' app id (Weibo's), set up once before a share sheet is built.
 */
public class ShareConfig {

    private static final ShareConfig sInstance = new ShareConfig();

    private String mWeiboAppId;

    public static ShareConfig getInstance() {
        return sInstance;
    }

    public void init() {
        mWeiboAppId = ShareConstants.WEIBO_APP_ID;
    }

    public String getWeiboAppId() {
        return mWeiboAppId;
    }
}
