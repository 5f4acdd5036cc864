/*
 * Stores the caring-mode switch as a boolean in the "user_settings" preferences, and keeps a
 * static copy so that reads after the first one skip preference storage.
 */
package com.xiaomi.jr.base.settings;

import android.content.Context;

import com.xiaomi.jr.common.utils.PreferenceUtils;

public class AppCaringModePref {
    private static final String KEY_CARING_MODE = "caring_mode";
    /**
     * Stays null until the first read or write, then mirrors the stored value, which defaults to
     * false.
     */
    private static Boolean sCaringMode;

    public static void set(Context context, boolean open) {
        PreferenceUtils.setPreference(context, "user_settings", KEY_CARING_MODE, open);
        sCaringMode = open;
    }

    public static boolean isOpen(Context context) {
        if (sCaringMode == null) {
            sCaringMode = PreferenceUtils.getPreferenceAsBoolean(context,
                    "user_settings", KEY_CARING_MODE, false);
        }
        return sCaringMode;
    }

}
