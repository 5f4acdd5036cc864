/*
 * Decides whether a stored login should be treated as invalid, either because it is older than
 * VALIDITY or because a force-logout flag was set. A login record holding the time and a hashed
 * account id is saved as JSON in the "user_profile" preferences, while the flag lives in
 * "user_settings". recordLoginMessage must have run for the age check and the account-change check
 * to report anything, since both treat a missing record as not expired and not changed.
 */
package com.xiaomi.jr.loginprotection;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.xiaomi.jr.account.XiaomiAccountManager;
import com.xiaomi.jr.common.utils.HashUtils;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.PreferenceUtils;

import java.io.Serializable;

public class LoginValidity {

    /**
     * Marks the absence of a login record; a stored time of exactly 0 is treated the same way.
     */
    private static final long DEFAULT_TIME = 0;

    /**
     * 登录超过180天后需要重新登录
     * 180 * 24 * 60 * 60 * 1000
     */
    public static final long VALIDITY = 15552000000L;

    public static boolean invalid(Context context) {
        return isTimeOut(context) || isForceLogout(context);
    }

    public static boolean isTimeOut(Context context) {
        long currentTime = System.currentTimeMillis();
        long startTime = getLoginTime(context);
        if (startTime == DEFAULT_TIME) {
            MifiLog.d("login-protection", "no init time");
        } else {
            if ((currentTime - startTime) < 0) {
                MifiLog.d("login-protection", "error time");
            }
        }
        // A missing record never expires. Example: start 1,000 and now 15,552,001,000 give a
        // difference of exactly VALIDITY, so expire is true; a start time in the future gives a
        // negative difference and stays false.
        boolean expire = startTime != DEFAULT_TIME && (currentTime - startTime) >= VALIDITY;

        MifiLog.d("login-protection", "isTimeOut: expire=" + expire + ", startTime=" + startTime
                + ", currentTime=" + currentTime);
        return expire;
    }

    /**
     * Overwrites any earlier record with the current time and account id; the force-logout flag is
     * left untouched.
     */
    public static void recordLoginMessage(Context context) {
        long time = System.currentTimeMillis();
        String id = XiaomiAccountManager.getXiaomiId();
        PreferenceUtils.setPreference(context, "user_profile", PREF_KEY_LOGIN_INFO,
                new LoginInfo(time, id).toJson());
    }

    public static boolean hasLoginMessage(Context context) {
        return !TextUtils.isEmpty(PreferenceUtils.getPreferenceAsString(context, "user_profile",
                PREF_KEY_LOGIN_INFO));
    }

    private static LoginInfo getLoginMessage(Context context) {
        String loginInfo = PreferenceUtils.getPreferenceAsString(context, "user_profile",
                PREF_KEY_LOGIN_INFO);
        if (!TextUtils.isEmpty(loginInfo)) {
            return LoginInfo.fromJson(loginInfo);
        } else {
            return null;
        }
    }

    public static long getLoginTime(Context context) {
        LoginInfo loginInfo = getLoginMessage(context);
        return loginInfo == null ? DEFAULT_TIME : loginInfo.time;
    }

    /**
     * Compares hashes, so the raw id is not kept in the record; with no record this reports false
     * rather than changed.
     */
    public static boolean isAccountChanged(Context context) {
        LoginInfo loginInfo = getLoginMessage(context);
        String id = XiaomiAccountManager.getXiaomiId();
        boolean changed = loginInfo != null && !loginInfo.isSameId(id);
        MifiLog.d("login-protection", "account changed ? " + changed);
        return changed;
    }

    public static void setForceLogout(Context context, boolean forceLogout) {
        MifiLog.d("login-protection", "setForceLogout: " + forceLogout);
        PreferenceUtils.setPreference(context, "user_settings", PREF_KEY_FORCE_LOGOUT, forceLogout);
    }

    private static final String PREF_KEY_LOGIN_INFO = "PREF_KEY_LOGIN_INFO";
    private static final String PREF_KEY_FORCE_LOGOUT = "PREF_KEY_FORCE_LOGOUT";

    public static boolean isForceLogout(Context context) {
        boolean forceLogout = PreferenceUtils.getPreferenceAsBoolean(context, "user_settings", PREF_KEY_FORCE_LOGOUT, false);
        MifiLog.d("login-protection", "shouldForceLogout: " + forceLogout);
        return forceLogout;
    }

    private static class LoginInfo implements Serializable {
        private long time;
        private String id;

        private static final Gson gson = new Gson();

        public LoginInfo(long time, String id) {
            this.time = time;
            // Hashed here only; fromJson restores the fields from the JSON, so a loaded record
            // keeps the stored hash without rehashing it.
            this.id = HashUtils.makeMd5(id);
        }

        public String toJson() {
            return gson.toJson(this);
        }

        public static LoginInfo fromJson(String json) {
            return gson.fromJson(json, LoginInfo.class);
        }

        /**
         * An empty stored hash never matches, so a record without an id always counts as a
         * different account.
         */
        public boolean isSameId(String anotherId) {
            return !TextUtils.isEmpty(id) && id.equals(HashUtils.makeMd5(anotherId));
        }
    }
}
