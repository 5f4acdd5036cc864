/* Stand-in for the passport SDK's account manager (the maker's SDK can't be had): a device with no
 * account, system or local; no service token is given, and adding an account is cancelled. Called
 * members only. */
package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.xiaomi.passport.servicetoken.ServiceTokenFuture;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

import java.util.concurrent.TimeUnit;

/**
 * Answers as if no account existed. setup must run before get, which otherwise throws, and each
 * setup replaces the shared instance with one that only keeps the useSystem flag. Token lookups
 * give a no-account result, and invalidation returns the result it was given. Adding, confirming
 * or removing an account runs the callback at once with a cancelled future whose getResult throws.
 */
public class XiaomiAccountManager {
    private static XiaomiAccountManager sInstance;
    private final boolean mSystem;

    private XiaomiAccountManager(boolean system) {
        mSystem = system;
    }

    public static synchronized XiaomiAccountManager setup(Context context, boolean useSystem) {
        sInstance = new XiaomiAccountManager(useSystem);
        return sInstance;
    }

    public static synchronized XiaomiAccountManager get(Context context) {
        if (sInstance == null) {
            throw new IllegalStateException("call setup() first");
        }
        return sInstance;
    }

    public static boolean isSystemAccountInstalled(Context context) {
        return false;
    }

    public boolean isSystemAccount() {
        return mSystem;
    }

    public Account getXiaomiAccount() {
        return null;
    }

    public String getUserData(Account account, String key) {
        return null;
    }

    public String getPassword(Account account) {
        return null;
    }

    public String getPassToken(Account account) {
        return null;
    }

    public ServiceTokenResult peekServiceToken(Account account, String sid, Bundle options) {
        return ServiceTokenResult.noAccount(sid);
    }

    public ServiceTokenFuture getServiceToken(Account account, String sid, Bundle options) {
        return new ServiceTokenFuture(ServiceTokenResult.noAccount(sid));
    }

    public ServiceTokenFuture refreshServiceToken(Account account, String sid, ServiceTokenResult old, Bundle options) {
        return getServiceToken(account, sid, options);
    }

    public ServiceTokenFuture invalidateServiceToken(ServiceTokenResult result) {
        return new ServiceTokenFuture(result);
    }

    public XiaomiAccountManagerFuture<Bundle> addXiaomiAccount(String sid, Bundle options, AccountManagerCallback<Bundle> callback, Handler handler) {
        Cancelled future = new Cancelled();
        if (callback != null) {
            callback.run(future);
        }
        return future;
    }

    /** Asks the user to confirm the account's password; with no account it is cancelled. */
    public XiaomiAccountManagerFuture<Bundle> confirmCredentials(Account account, Bundle options, AccountManagerCallback<Bundle> callback, Handler handler) {
        return addXiaomiAccount(null, options, callback, handler);
    }

    public void removeXiaomiAccount(XiaomiAccountManagerCallback<Bundle> callback, Handler handler) {
        if (callback != null) {
            callback.run(new Cancelled());
        }
    }

    /** An answer that is cancelled: there is no account to add or remove here. */
    private static class Cancelled implements XiaomiAccountManagerFuture<Bundle> {
        @Override public boolean cancel(boolean mayInterruptIfRunning) { return false; }
        @Override public boolean isCancelled() { return true; }
        @Override public boolean isDone() { return true; }
        @Override public Bundle getResult() throws OperationCanceledException { throw new OperationCanceledException(); }
        @Override public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException { throw new OperationCanceledException(); }
    }
}
