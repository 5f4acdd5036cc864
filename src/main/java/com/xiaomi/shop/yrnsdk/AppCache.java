/*
 * Lazily caches app-wide values: the version code and name from PackageManager, a registered
 * IWXAPI client, and the app_info_pref SharedPreferences. Each getter builds its value on first
 * use and returns the cached copy after that.
 */
package com.xiaomi.shop.yrnsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.shop2.ShopApp;

/**
 * App相关数据
 *
 */
public class AppCache {

    /**
     * -1 means the version has not been loaded yet. After loading, it holds the real code, or 0 if
     * the lookup failed.
     */
    private static int sVersionCode = -1;
    private static String sVersionName;

    private static IWXAPI sIWXAPI;
    private static final Object sIWXAPILock = new Object();

    public static int getAppVersionCode() {
        // Both getters share initialAppVersion, which fills in the code and the name together.
        if (sVersionCode < 0) {
            initialAppVersion();
        }
        return sVersionCode;
    }

    public static String getAppVersionName() {
        if (sVersionName == null) {
            initialAppVersion();
        }
        return sVersionName;
    }

    static void initialAppVersion() {
        try {
            PackageInfo info = ShopApp.getAppContext().getPackageManager().getPackageInfo(
                    ShopApp.getAppContext().getPackageName(), 0);
            sVersionCode = info.versionCode;
            sVersionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the code is set to 0 and the name to "", so the getters do not try the
            // lookup again.
            sVersionCode = 0;
            sVersionName = "";
        }
    }

    public static IWXAPI getIWXAPI() {
        // Double-checked: the lock is taken only while the client is unset. The inner check stops
        // a second thread from creating and registering another client.
        if (sIWXAPI == null) {
            synchronized (sIWXAPILock) {
                if (sIWXAPI == null) {
                    sIWXAPI = WXAPIFactory.createWXAPI(ShopApp.getAppContext(), "YOUR_WECHAT_APP_ID", true);
                    sIWXAPI.registerApp("YOUR_WECHAT_APP_ID");
                }
            }
        }
        return sIWXAPI;
    }

    private static SharedPreferences mSharedPreferences;

    public static SharedPreferences getAppInfoSharedPreferences() {
        if (mSharedPreferences == null) {
            // The preferences are opened on first use and then reused.
            mSharedPreferences = ShopApp.getAppContext().getSharedPreferences("app_info_pref", Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }
}
