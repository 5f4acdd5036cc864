/* Stand-in for the account SDK's logout request (the maker's SDK can't be had): no account server,
 * so there is no logout notification page. */
package com.xiaomi.accountsdk.account.action;

import android.accounts.Account;
import android.content.Context;

public class AccountLogout {
    public static String requestLogoutAppAccountNotificationUrl(Context context, Account account, String sid) {
        return null;
    }
}
