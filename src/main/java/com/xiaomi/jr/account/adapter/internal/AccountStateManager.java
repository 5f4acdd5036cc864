/*
 * Caches whether the user is logged in, both in a static Boolean and in private SharedPreferences,
 * using the context from AccountProviderProxy. hasLogin loads the value lazily on first read. A
 * missing preference means false; otherwise the value is reset from whether the provider currently
 * has an account. A runtime broadcast receiver clears the flag when a system account change of
 * update type 1 arrives.
 */
package com.xiaomi.jr.account.adapter.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.xiaomi.jr.common.utils.Utils;

public class AccountStateManager {

    private static final String TAG = "AccountStateManager";

    private static final String PREF = "mifi_account_pref";
    private static final String KEY_HAS_LOGIN = "hasLogin";

    /**
     * Null means not loaded yet; the wrapper type keeps that state distinct from false.
     */
    private static Boolean sHasLogin;

    public static boolean hasLogin() {
        if (sHasLogin == null) {
            initHasLogin();
        }
        return sHasLogin;
    }

    public static void setHasLogin(boolean hasLogin) {
        Log.d(TAG, "setHasLogin: " + hasLogin + ". caller=" + Utils.getCaller());
        // The memory value updates at once, while apply() writes the preference asynchronously.
        sHasLogin = hasLogin;
        AccountProviderProxy.getContext()
            .getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_HAS_LOGIN, hasLogin)
            .apply();
    }

    private static void initHasLogin() {
        SharedPreferences preferences = AccountProviderProxy.getContext()
                .getSharedPreferences(PREF, Context.MODE_PRIVATE);
        if (!preferences.contains(KEY_HAS_LOGIN)) {
            setHasLogin(false);
            return;
        }
        Log.d(TAG, "init sHasLogin by preference");
        // This stored value is overwritten on the next step, so the presence of a current account
        // decides the result.
        sHasLogin = preferences.getBoolean(KEY_HAS_LOGIN, false);
        // sync with the current account
        setHasLogin(AccountProviderProxy.getAccount() != null);
    }

    private static BroadcastReceiver systemAccountChangeReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only acts when the provider uses system accounts; it can only clear the
                    // flag, never set it to true.
                    if (AccountProviderProxy.isUseSystem() &&
                            "android.accounts.LOGIN_ACCOUNTS_POST_CHANGED".equals(intent.getAction()) &&
                            intent.getIntExtra("extra_update_type", -1) == 1) {
                        setHasLogin(false);
                    }
                }
            };

    public static void registerSystemAccountLogoutReceiver(Context context) {
        if (context != null) {
            IntentFilter intentFilter = new IntentFilter("android.accounts.LOGIN_ACCOUNTS_POST_CHANGED");
            // On API 33 and later, the receiver is registered with an explicit exported flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(systemAccountChangeReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(systemAccountChangeReceiver, intentFilter);
            }
        }
    }

    public static void unregisterSystemAccountLogoutReceiver(Context context) {
        if (context != null) {
            context.unregisterReceiver(systemAccountChangeReceiver);
        }
    }
}
