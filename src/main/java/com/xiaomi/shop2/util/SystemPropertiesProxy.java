package com.xiaomi.shop2.util;

import android.content.Context;

/**
 * Reads a system property (android.os.SystemProperties is hidden API, so by reflection); "" when
 * it can't be read.
 */
public class SystemPropertiesProxy {

    public static String get(Context context, String key) {
        try {
            Class<?> c = context.getClassLoader().loadClass("android.os.SystemProperties");
            Object v = c.getMethod("get", String.class).invoke(null, key);
            return v == null ? "" : (String) v;
        } catch (Throwable e) {
            return "";
        }
    }
}
