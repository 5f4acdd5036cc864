/*
 * Singleton that tracks, while started, whether getSystemAccount finds an account, and reports a
 * logout through the account notifier only on a change from present to absent. start takes the
 * first snapshot and registers with AccountManager; stop unregisters.
 */
package com.xiaomi.jr.scaffold.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.jr.account.XiaomiAccountManager;

/**
 * Watches the system's Xiaomi account while started: when the account the module signed in
 * with is removed from the system, the module is told of a logout.
 */
public class MiFiAccountMonitor {
    private static final MiFiAccountMonitor sInstance = new MiFiAccountMonitor();

    private Context mContext;
    private boolean mHadAccount;

    /**
     * Compares with the previous snapshot and then replaces it, so a removal is reported once, and
     * an account added back sets the snapshot to true again.
     */
    private final OnAccountsUpdateListener mListener = new OnAccountsUpdateListener() {
        @Override
        public void onAccountsUpdated(Account[] accounts) {
            boolean hasAccount = XiaomiAccountManager.getSystemAccount(mContext) != null;
            if (mHadAccount && !hasAccount && XiaomiAccountManager.getAccountNotifier() != null) {
                XiaomiAccountManager.getAccountNotifier().notifyLogoutResult(mContext);
            }
            mHadAccount = hasAccount;
        }
    };

    public static MiFiAccountMonitor get() {
        return sInstance;
    }

    public void start(Context context) {
        mContext = context.getApplicationContext();
        mHadAccount = XiaomiAccountManager.getSystemAccount(mContext) != null;
        // Callbacks run on the main looper; false means no immediate callback at registration, so
        // the snapshot above is the starting point.
        AccountManager.get(mContext).addOnAccountsUpdatedListener(mListener, new Handler(Looper.getMainLooper()), false);
    }

    public void stop() {
        // Before start no listener was registered, so there is nothing to remove.
        if (mContext != null) {
            AccountManager.get(mContext).removeOnAccountsUpdatedListener(mListener);
        }
    }
}
