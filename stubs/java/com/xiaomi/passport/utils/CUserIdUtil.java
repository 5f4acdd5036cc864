/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): the account's
 * encrypted user id (cUserId) for web requests. With no account there is none. */
package com.xiaomi.passport.utils;

import android.accounts.Account;
import android.content.Context;

import com.xiaomi.passport.accountmanager.XiaomiAccountManager;

public class CUserIdUtil {
    private final Context mContext;

    public CUserIdUtil(Context context) {
        mContext = context;
    }

    public String getCUserId() {
        XiaomiAccountManager manager = XiaomiAccountManager.get(mContext);
        Account account = manager.getXiaomiAccount();
        return account == null ? null : manager.getUserData(account, "encrypted_user_id");
    }
}
