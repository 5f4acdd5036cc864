/*
 * Reads the MIUI version name and code from system properties; a device counts as MIUI when the
 * version name is not empty.
 */
package com.xiaomi.jr.common.utils;

import android.text.TextUtils;

import com.miui.supportlite.os.SystemProperties;

public class MiuiClient {
    public static String getMiuiVersionName() {
        return SystemProperties.get("ro.miui.ui.version.name");
    }

    public static int getMiuiVersionCode() {
        return SystemProperties.getInt("ro.miui.ui.version.code", 0);
    }

    public static boolean isMiuiSystem() {
        return !TextUtils.isEmpty(getMiuiVersionName());
    }
}
