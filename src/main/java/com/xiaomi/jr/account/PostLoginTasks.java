/*
 * After a successful login, stores the system account's name as the user id preference when the
 * provider uses the system account; otherwise it does nothing.
 */
package com.xiaomi.jr.account;

import android.accounts.Account;
import android.content.Context;

/**
 * All jobs should be done when login a xiaomi account.
 */
public class PostLoginTasks {
    public static void start(Context context) {
        IAccountProvider accountProvider = XiaomiAccountManager.getAccountProvider();
        if (accountProvider.isUseSystem()) {
            Account account = accountProvider.getAccount();
            // With no account, the stored preference stays as it was.
            if (account == null) {
                return;
            }
            XiaomiAccountManager.setSystemUserIdPref(context, account.name);
        }
    }
}
