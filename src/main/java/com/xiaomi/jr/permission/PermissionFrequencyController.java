package com.xiaomi.jr.permission;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A class to control permission present frequency.
 *
 * EXAMPLE:
 *
 * In most cases, you don't need directly use this class. Just pass feature name while you want to request permission,
 * if the permission frequency has been set, it will affect request behavior automatically.
 *
 * For example, for a calculator feature you can call:
 * setPermissionFrequency(context, calculatorFeature, Permission.READ_CALENDAR, 86400000, 2);
 * then :
 * PermissionManager.requestPermission(context, new String[]{Permission.READ_CALENDAR}, calculatorFeature, null, callback);
 *
 * A configured permission is presented again only after the interval has passed since its last presentation,
 * and only while it has remaining times.
 */
public class PermissionFrequencyController {
    /**
     * Keys live in the "permission" preferences as prefix + feature + "-" + permission. The config
     * value is "intervalMs,times" and the present-time value is epoch milliseconds.
     */
    private static final String KEY_PERMISSION_CONFIG_PREFIX = "permission_config_";
    private static final String KEY_PERMISSION_PRESENT_TIME_PREFIX = "permission_time_";

    /**
     * Set the permission frequency configurations before you call PermissionManager.requestPermission to request it.
     * An existing configuration is kept.
     */
    public static void setPermissionFrequency(Context context, String feature, String permissions, long intervalMs, int times) {
        // The first configuration wins, so calling this again never resets a remaining count or
        // changes the interval.
        if (PreferenceUtils.hasPreference(context, "permission",
                KEY_PERMISSION_CONFIG_PREFIX + feature + "-" + permissions)) {
            return;
        }
        // The stored count equals times. With times 2 it is stored as 2, so the
        // permission passes the times check twice before reaching 0.
        setConfig(context, feature, permissions, intervalMs, times);
    }

    /**
     * Counts down every configured permission of the feature that still has times left and stamps
     * its present time, whichever of them were actually shown. Permissions at 0 are left
     * untouched.
     */
    public static void onPermissionPresent(Context context, String feature) {
        List<String> permissions = getPermissions(context, feature);
        for (String permission : permissions) {
            Object[] config = getConfig(context, feature, permission);
            if (config == null) {
                continue;
            }
            int times = (int) config[1];
            // A count of 0 is final: it is never decremented below 0 and never refilled here.
            if (times > 0) {
                long intervalMs = (long) config[0];
                setConfig(context, feature, permission, intervalMs, times - 1);
                setPresentTime(context, feature, permission);
            }
        }
    }

    /**
     * A permission qualifies only while its stored count is above 0 and strictly more than
     * intervalMs has passed since it was last presented. The result is empty, never null, when the
     * feature has no config.
     */
    public static String[] getShouldPresentPermissions(Context context, String feature) {
        List<String> shouldDisplayPermissions = new ArrayList<>();
        List<String> permissions = getPermissions(context, feature);
        for (String permission : permissions) {
            Object[] config = getConfig(context, feature, permission);
            if (config != null) {
                int times = (int) config[1];
                if (times > 0) {
                    long intervalMs = (long) config[0];
                    long timePresent = getPresentTime(context, feature, permission);
                    // A permission never presented reads as Long.MIN_VALUE, so for any
                    // non-negative interval this sum stays far below the current time and the
                    // check passes.
                    if (System.currentTimeMillis() > timePresent + intervalMs) {
                        shouldDisplayPermissions.add(permission);
                    }
                }
            }
        }

        MifiLog.d("feature: " + feature + ", should present: " + shouldDisplayPermissions);
        return shouldDisplayPermissions.toArray(new String[shouldDisplayPermissions.size()]);
    }

    private static List<String> getPermissions(Context context, String feature) {
        List<String> permissions = new ArrayList<>();
        String prefix = KEY_PERMISSION_CONFIG_PREFIX + feature + "-";
        int prefixLength = prefix.length();
        List<String> prefsPermissions = PreferenceUtils.getPreferencesWithPrefix(context, "permission", prefix);
        for (String name : prefsPermissions) {
            // Strips the prefix, leaving only the permission name.
            permissions.add(name.substring(prefixLength));
        }
        PermissionUtil.formatPermissionList(permissions);
        return permissions;
    }

    private static Object[] getConfig(Context context, String feature, String permission) {
        String configStr = PreferenceUtils.getPreferenceAsString(context, "permission",
                KEY_PERMISSION_CONFIG_PREFIX + feature + "-" + permission);
        // A missing or empty value means the permission is not configured, and callers skip it.
        if (TextUtils.isEmpty(configStr)) {
            return null;
        }
        // For example, "86400000,3" parses to an interval of one day and 3 remaining times.
        String[] parts = configStr.split(",");
        long intervalMs = Long.parseLong(parts[0]);
        int times =  Integer.parseInt(parts[1]);
        return new Object[] {intervalMs, times};
    }

    private static void setConfig(Context context, String feature, String permission, long intervalMs, int times) {
        PreferenceUtils.setPreference(context, "permission",
                KEY_PERMISSION_CONFIG_PREFIX + feature + "-" + permission,
                intervalMs + "," + times);
    }

    /**
     * Long.MIN_VALUE marks a permission that has never been presented.
     */
    private static long getPresentTime(Context context, String feature, String permission) {
        return PreferenceUtils.getPreferenceAsLong(context, "permission",
                KEY_PERMISSION_PRESENT_TIME_PREFIX + feature + "-" + permission,
                Long.MIN_VALUE);
    }

    private static void setPresentTime(Context context, String feature, String permission) {
        PreferenceUtils.setPreference(context, "permission",
                KEY_PERMISSION_PRESENT_TIME_PREFIX + feature + "-" + permission,
                System.currentTimeMillis());
    }
}
