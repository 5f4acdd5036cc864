package com.xiaomi.spmstatsdk.oneId.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class SystemPropertyUtil {

    /** A system property, or def when it is unset or cannot be read. */
    public static String get(String key, String def) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return TextUtils.isEmpty(value) ? def : value;
        } catch (Throwable e) {
            return def;
        }
    }
}
