/*
 * Answers two hide-mode questions: whether the mode is on, read from a system property only on
 * MIUI, and whether a permission request includes a microphone, camera or location permission that
 * needs checking.
 */
package com.xiaomi.jr.common.utils;

import android.Manifest;
import android.text.TextUtils;

import com.miui.supportlite.os.SystemProperties;

/**
 * Hide mode compatible
 */

public class MiuiHideModeUtils {
    private static final String KEY_INVISIBLE_MODE_PROP = "persist.sys.invisible_mode";

    public static boolean isHideMode() {
        if (!MiuiClient.isMiuiSystem()) {
            return false;
        }
        // An unset property defaults to 0, so only an explicit value of 1 counts as hide mode.
        return 1 == SystemProperties.getInt(KEY_INVISIBLE_MODE_PROP, 0);
    }

    public static String[] needCheckPermission(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return null;
        }
        /**
         * don't check permission if permissions are not following
         * RECORD_AUDIO, CAMERA, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION
         */
        for (String p : permissions) {
            if (TextUtils.equals(p, Manifest.permission.RECORD_AUDIO)
                || TextUtils.equals(p, Manifest.permission.CAMERA)
                || TextUtils.equals(p, Manifest.permission.ACCESS_FINE_LOCATION)
                || TextUtils.equals(p, Manifest.permission.ACCESS_COARSE_LOCATION)
                || TextUtils.equals(p, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                // The whole input is returned, not just the matches, so {CAMERA, READ_CONTACTS}
                // comes back with both entries.
                return permissions;
            }
        }
        return null;
    }


    private MiuiHideModeUtils() {
    }
}
