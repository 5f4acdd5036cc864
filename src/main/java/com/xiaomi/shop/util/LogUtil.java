/*
 * Android logging helpers that prefix every tag with the app name, giving tags such as
 * XiaoMiShop-Cart, while debug output is gated by a build check.
 */
package com.xiaomi.shop.util;

import android.util.Log;

import com.xiaomi.shop.ShopApp;

public class LogUtil {
    private static final String APP_TAG = "XiaoMiShop";
    private static final String TAG_FORMAT = "%s-%s";

    /**
     * Debug lines are dropped unless ShopApp.isUserDebug() is true, whereas e and w always log.
     */
    public static void d(String tag, String log) {
        if (ShopApp.isUserDebug()) {
            Log.d(String.format(TAG_FORMAT, APP_TAG, tag), log);
        }
    }

    public static void e(String tag, String log) {
        Log.e(String.format(TAG_FORMAT, APP_TAG, tag), log);
    }
    
    public static void w(String tag, String log) {
        Log.w(String.format(TAG_FORMAT, APP_TAG, tag), log);
    }
}
