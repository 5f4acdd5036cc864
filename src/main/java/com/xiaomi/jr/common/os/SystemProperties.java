package com.xiaomi.jr.common.os;

import java.lang.reflect.Method;

/**
 * Reads system properties through the hidden android.os.SystemProperties; the default when the
 * property is unset or can't be read.
 */
public class SystemProperties {
    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String def) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static int getInt(String key, int def) {
        try {
            return Integer.parseInt(get(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        String value = get(key, "");
        if (value.isEmpty()) {
            return def;
        }
        return "1".equals(value) || "true".equalsIgnoreCase(value) || "y".equalsIgnoreCase(value);
    }
}
