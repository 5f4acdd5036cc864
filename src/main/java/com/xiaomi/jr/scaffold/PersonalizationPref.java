/*
 * Stores whether personalization is enabled in "user_settings", defaulting to true. A static cache
 * means only the first get reads preferences.
 */
package com.xiaomi.jr.scaffold;

import android.content.Context;

import com.xiaomi.jr.common.utils.PreferenceUtils;

public class PersonalizationPref {
    private static final String KEY_PERSONALIZED = "personalized";

    /**
     * Null means not loaded yet. A Boolean object is used so "unknown" can be told apart from
     * false.
     */
    private static Boolean sEnabled;    // 缓存内容

    public static void set(Context context, boolean enabled) {
        PreferenceUtils.setPreference(context, "user_settings", KEY_PERSONALIZED, enabled);
        // Updating the cache after writing lets get return the new value without re-reading
        // preferences.
        sEnabled = enabled;
    }

    public static boolean get(Context context) {
        if (sEnabled == null) {
            sEnabled = PreferenceUtils.getPreferenceAsBoolean(context, "user_settings", KEY_PERSONALIZED, true);
        }
        return sEnabled;
    }
}
