/*
 * Stores whether the app follows the system dark mode in the "user_settings" preferences, caching
 * the value statically so that only the first read touches preference storage.
 */
package com.xiaomi.jr.base.settings;

import android.content.Context;

import com.xiaomi.jr.common.utils.PreferenceUtils;

public class AppThemeModePref {
    private static final String KEY_FOLLOW_SYSTEM_DARK_MODE = "follow_system_dark_mode";
    /**
     * Stays null until the first read or write; setFollowSystem updates it together with storage,
     * so the two stay equal.
     */
    private static Boolean sFollowSystemDarkMode;

    public static void setFollowSystem(Context context, boolean op) {
        PreferenceUtils.setPreference(context, "user_settings",
                KEY_FOLLOW_SYSTEM_DARK_MODE, op);
        sFollowSystemDarkMode = op;
    }

    public static boolean isFollowSystem(Context context) {
        if (sFollowSystemDarkMode == null) {
            // default op is true
            sFollowSystemDarkMode = PreferenceUtils.getPreferenceAsBoolean(context,
                    "user_settings", KEY_FOLLOW_SYSTEM_DARK_MODE, true);
        }
        return sFollowSystemDarkMode;
    }

}
