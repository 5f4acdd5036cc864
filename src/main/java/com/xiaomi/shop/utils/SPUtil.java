/*
 * Stores and reads string preferences through PreferenceUtil with the application instance, so
 * callers need no Context of their own.
 */
package com.xiaomi.shop.utils;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.PreferenceUtil;

public class SPUtil {
    public static void setStringSP(String key, String value) {
        PreferenceUtil.setStringPref(ShopApp.instance, key, value);
    }

    public static String getStringSP(String key, String defaultValue) {
        return PreferenceUtil.getStringPref(ShopApp.instance, key, defaultValue);

    }
}
