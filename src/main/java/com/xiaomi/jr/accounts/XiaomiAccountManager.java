package com.xiaomi.jr.accounts;

import android.accounts.Account;

/**
 * The stand-alone shell's account entry: one instance; the host hands in its provider and, if it
 * wants, its own notifier.
 */
public class XiaomiAccountManager extends XiaomiAccountManagerImpl {
    private static final XiaomiAccountManager sInstance = new XiaomiAccountManager();

    public static XiaomiAccountManager get() {
        return sInstance;
    }

    public static void setAccountProvider(IAccountProvider provider) {
        sAccountProvider = provider;
    }

    public static IAccountProvider getAccountProvider() {
        return sAccountProvider;
    }

    public static void setAccountNotifier(IAccountNotifier notifier) {
        sAccountNotifier = notifier;
    }

    public static IAccountNotifier getAccountNotifier() {
        return sAccountNotifier;
    }

    public static Account getXiaomiAccount() {
        return sAccountProvider != null && sInstance.hasLogin() ? sAccountProvider.getAccount() : null;
    }

    /**
     * The signed-in user's id (the account name); null when nobody is signed in.
     */
    public static String getXiaomiId() {
        Account account = getXiaomiAccount();
        return account != null ? account.name : null;
    }

    public static void setXiaomiCUserId(String cUserId) {
        sXiaomiCUserId = cUserId;
    }

    public static String getXiaomiCUserId() {
        return sXiaomiCUserId;
    }
}
