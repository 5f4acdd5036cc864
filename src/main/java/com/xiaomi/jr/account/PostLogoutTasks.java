package com.xiaomi.jr.account;

import android.content.Context;

/**
 * All jobs should be done when logout a xiaomi account.
 */
public class PostLogoutTasks {
    /**
     * Runs unconditionally and clears the stored user id, cookies, cUserId and account info.
     */
    public static void start(Context context) {
        XiaomiAccountManager.setSystemUserIdPref(context, null);
        XiaomiCookieCleaner.clearAllCookies(context);
        XiaomiAccountManager.setXiaomiCUserId(null);
        XiaomiAccountManager.get().cleanAccountInfo();
    }
}
