/*
 * Builds the request User-Agent strings from the provider's app key, the app version from AppInfo,
 * the OS release and device model, and an optional RN version. getUserAgent embeds getXUserAgent,
 * giving the form Android-<release>-<version>-<model> <key>/<version> RN/<rn>.
 */
package com.xiaomi.youpin.youpin_common;

import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.youpin.common.util.AppInfo;

/**
 * 商城请求的 User-Agent：宿主注册的 appKey、应用版本、系统与机型、RN 版本
 */
public class UserAgent {

    private static volatile String sRNVersion = "";

    public static void setRNVersion(String rnVersion) {
        // A null version is stored as empty, which drops the " RN/" suffix.
        sRNVersion = rnVersion == null ? "" : rnVersion;
    }

    public static String getsRegisterAppKey() {
        StoreApiProvider provider = StoreApiManager.getInstance().getStoreApiProvider();
        String key = provider == null ? null : provider.registerAppKey();
        // With no provider yet, or a missing or empty key, the key falls back to "YouPin".
        return TextUtils.isEmpty(key) ? "YouPin" : key;
    }

    private static String appVersion() {
        // The version is empty while AppInfo has no context.
        return AppInfo.getContext() == null ? "" : AppInfo.getAppVersion(AppInfo.getContext());
    }

    public static String getUserAgent() {
        return "Android-" + Build.VERSION.RELEASE + "-" + appVersion() + "-" + Build.MODEL + " " + getXUserAgent();
    }

    public static String getXUserAgent() {
        return getsRegisterAppKey() + "/" + appVersion() + (TextUtils.isEmpty(sRNVersion) ? "" : " RN/" + sRNVersion);
    }
}
