/*
 * Clears all cookies, the stored user id and cached account info, then calls the given callback on
 * the same thread, if there is one.
 */
package com.xiaomi.jr.accounts;

import com.xiaomi.jr.AppContextProvider;
import com.xiaomi.jr.account.XiaomiCookieCleaner;

public class PostLogoutTasks {
    public static void start(PostTaskCallback taskCallback) {
        XiaomiCookieCleaner.clearAllCookies(AppContextProvider.getContext());
        XiaomiAccountManager.setXiaomiCUserId(null);
        XiaomiAccountManager.get().cleanAccountInfo();
        if (taskCallback != null) {
            taskCallback.onTaskFinished();
        }
    }
}
