package com.norlatix.support.account;

import android.accounts.Account;

import com.norlatix.sdk.INorlatixAccountProvider;

/**
 * The host's accounts as the pay SDK looks at them.
 */
public class AccountUtils {
    /**
     * The host's first account of the maker's type; null when there is none.
     */
    public static Account getMiAccount(INorlatixAccountProvider provider) {
        Account[] accounts = provider.getAccountsByType(MiAccountLoader.XIAOMI_ACCOUNT_TYPE);
        return accounts != null && accounts.length > 0 ? accounts[0] : null;
    }
}
