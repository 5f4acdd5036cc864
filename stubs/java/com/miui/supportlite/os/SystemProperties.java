// Stand-in for the supportlite library's SystemProperties (com.miui.supportlite, not served):
// reads android.os.SystemProperties by reflection; unset or unreadable keys give the default.
package com.miui.supportlite.os;

import java.lang.reflect.Method;

public class SystemProperties {

    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String def) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null || value.isEmpty() ? def : value;
        } catch (Throwable e) {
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
        // Unlike the platform's getBoolean, yes and on give false here, and unrecognised values
        // give false, not def.
        return "1".equals(value) || "true".equalsIgnoreCase(value) || "y".equalsIgnoreCase(value);
    }
}
