/*
 * Static accessors for two booleans in the shared "security" preference file, the same file the
 * gesture lock uses: whether fingerprint unlock is enabled, and whether an authentication is
 * pending. Both read as false until written.
 */
package com.xiaomi.jr.security.fingerprint;

import android.content.Context;

import com.xiaomi.jr.common.utils.PreferenceUtils;

/**
 * The fingerprint unlock setting, kept beside the gesture lock ("security" preferences).
 */
public class FingerprintPrefs {
    private static final String PREF = "security";

    public static boolean isEnabled(Context context) {
        return PreferenceUtils.getPreferenceAsBoolean(context, PREF, "fingerprint_enabled", false);
    }

    public static void setEnabled(Context context, boolean enabled) {
        PreferenceUtils.setPreference(context, PREF, "fingerprint_enabled", enabled);
    }

    public static boolean isPendingAuthentication(Context context) {
        return PreferenceUtils.getPreferenceAsBoolean(context, PREF, "fingerprint_pending", false);
    }

    /**
     * FingerprintAuthHelper.authenticate sets this to true before it starts each request.
     */
    public static void setPendingAuthentication(Context context, boolean pending) {
        PreferenceUtils.setPreference(context, PREF, "fingerprint_pending", pending);
    }
}
