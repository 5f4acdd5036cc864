package com.xiaomi.jr.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.jr.common.utils.MifiLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The module's view of the signed-in account: the host's IAccountProvider answers, this keeps the
 * service tokens it handed out (by service id) and tells the notifier about logins and logouts.
 */
public class XiaomiAccountManager {
    private static final String TAG = "XiaomiAccountManager";
    private static final String PREF_NAME = "xiaomi_account";
    private static final String PREF_KEY_SYSTEM_USER_ID = "system_user_id";
    private static final String XIAOMI_ACCOUNT_TYPE = "com.xiaomi";

    private static final XiaomiAccountManager sInstance = new XiaomiAccountManager();
    private static IAccountProvider sAccountProvider;
    private static AccountNotifier sAccountNotifier = new AccountNotifier();
    private static String sXiaomiCUserId;

    private final Map<String, XiaomiAccountInfo> mAccountInfos = new HashMap<>();

    public static XiaomiAccountManager get() {
        return sInstance;
    }

    public static void setAccountProvider(IAccountProvider provider) {
        sAccountProvider = provider;
    }

    public static IAccountProvider getAccountProvider() {
        return sAccountProvider;
    }

    public static void setAccountNotifier(AccountNotifier notifier) {
        sAccountNotifier = notifier;
    }

    public static AccountNotifier getAccountNotifier() {
        return sAccountNotifier;
    }

    public boolean hasLogin() {
        return sAccountProvider != null && sAccountProvider.hasLogin();
    }

    public static Account getXiaomiAccount() {
        return sAccountProvider != null ? sAccountProvider.getAccount() : null;
    }

    /**
     * The signed-in user's id (the account name); null when nobody is signed in.
     */
    public static String getXiaomiId() {
        Account account = sInstance.hasLogin() ? getXiaomiAccount() : null;
        return account != null ? account.name : null;
    }

    public static void setXiaomiCUserId(String cUserId) {
        sXiaomiCUserId = cUserId;
    }

    public static String getXiaomiCUserId() {
        if (sXiaomiCUserId == null && sAccountProvider != null) {
            sXiaomiCUserId = sAccountProvider.getCUserId();
        }
        return sXiaomiCUserId;
    }

    /**
     * The system's Xiaomi account, or null when there is none.
     */
    public static Account getSystemAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(XIAOMI_ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }

    public static void setSystemUserIdPref(Context context, String userId) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(PREF_KEY_SYSTEM_USER_ID, userId).apply();
    }

    public static String getSystemUserIdPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString(PREF_KEY_SYSTEM_USER_ID, null);
    }

    /**
     * The service token of a service, from the cache or else asked of the provider (blocking, so
     * off the main thread). Null when nobody is signed in or the provider gives none.
     */
    public synchronized XiaomiAccountInfo getAccountInfo(Context context, String sid, String reason) {
        if (!hasLogin() || TextUtils.isEmpty(sid)) {
            return null;
        }
        XiaomiAccountInfo info = mAccountInfos.get(sid);
        if (info != null) {
            return info;
        }
        try {
            Bundle bundle = sAccountProvider.getServiceToken(sid).getResult();
            if (bundle == null || TextUtils.isEmpty(bundle.getString(IAccountProvider.SERVICETOKEN_BUNDLE_KEY_SERVICE_TOKEN))) {
                return null;
            }
            info = XiaomiAccountInfo.get(bundle);
            mAccountInfos.put(sid, info);
            return info;
        } catch (Exception e) {
            MifiLog.w(TAG, "getAccountInfo(" + sid + ", " + reason + ") failed - " + e);
            return null;
        }
    }

    /**
     * Drops the cached token of the service (invalidating it with the provider) and asks again.
     */
    public synchronized XiaomiAccountInfo resetAccountInfo(Context context, String sid, String reason) {
        XiaomiAccountInfo old = mAccountInfos.remove(sid);
        if (old != null && old.serviceTokenBundle != null && sAccountProvider != null) {
            sAccountProvider.invalidateServiceToken(old.serviceTokenBundle);
        }
        return getAccountInfo(context, sid, reason);
    }

    public synchronized void cleanAccountInfo() {
        mAccountInfos.clear();
    }
}
