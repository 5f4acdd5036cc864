/*
 * Reports the device ROM's name and version from a system property read by reflection, falling
 * back to Build fields when that property is empty or unreadable.
 */
package com.xiaomi.youpin.common.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 系统 ROM 信息
 */
public class SysUtils {

    /**
     * Calls the hidden SystemProperties.get(key, default) by reflection with "" as the default;
     * any failure, including a missing class or method, also yields "", so callers cannot tell an
     * unset key from an error.
     */
    static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Returns a fixed name when the property is non-empty, else Build.MANUFACTURER.
     */
    public static String getRomName() {
        if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
            return "MIUI";
        }
        return Build.MANUFACTURER;
    }

    public static String getRomVersion() {
        String miui = getSystemProperty("ro.miui.ui.version.name");
        return TextUtils.isEmpty(miui) ? Build.VERSION.INCREMENTAL : miui;
    }
}
