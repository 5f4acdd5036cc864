package com.xiaomi.jr.antifraud;

/**
 * The module's anti-fraud settings: the app id its anti-fraud services know this app by (set by
 * the host when it starts the module; null until then).
 */
public class AntifraudManager {
    private static final AntifraudManager sInstance = new AntifraudManager();

    private String mAppId;

    public static AntifraudManager getInstance() {
        return sInstance;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }
}
