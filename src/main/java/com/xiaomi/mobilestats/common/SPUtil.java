/*
 * Saves the stats user id, session and user-agent string as string preferences on the
 * application-wide context, under the keys in StatsConstants.SP.
 */
package com.xiaomi.mobilestats.common;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.PreferenceUtil;

/**
 * SharedPreferencesUtils
 */
public class SPUtil {

    public SPUtil() {
    }

    public static void saveUserId(String userId) {
        // Each setter overwrites any earlier value stored under its key.
        PreferenceUtil.setStringPref(ShopApp.instance, StatsConstants.SP.SPM_STAT_USER_ID, userId);
    }

    public static void saveSession(String session) {
        PreferenceUtil.setStringPref(ShopApp.instance, StatsConstants.SP.SPM_STAT_SESSION, session);
    }

    public static void saveUserAgent(String ua) {
        PreferenceUtil.setStringPref(ShopApp.instance, StatsConstants.SP.SPM_STAT_UA, ua);
    }

}
