/* Stand-in for the passport SDK's account manager (the maker's SDK can't be had): a device with no
 * account, system or local; sign-in through it never succeeds. Offered to the app as its
 * IShopAccountManager. */
package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.xiaomi.shop2.Listener.IShopAccountManager;

import java.util.concurrent.TimeUnit;

public class MiAccountManager implements IShopAccountManager {
    private static MiAccountManager sInstance;
    private boolean mUseSystem = true;

    public static synchronized MiAccountManager get(Context context) {
        if (sInstance == null) {
            sInstance = new MiAccountManager();
        }
        return sInstance;
    }

    @Override public Account getAccount() { return null; }
    @Override public Account[] getAccounts() { return new Account[0]; }
    @Override public Account[] getAccountsByType(String type) { return new Account[0]; }

    @Override
    public void removeXiaomiAccount(AccountManagerCallback<Bundle> callback, Handler handler) {
        if (callback != null) {
            callback.run(new EmptyFuture());
        }
    }

    @Override public String getPassword(Account account) { return null; }

    @Override
    public AccountManagerFuture<Bundle> getAuthToken(Account account, String sid, Bundle options, boolean notifyAuthFailure,
                                                     AccountManagerCallback<Bundle> callback, Handler handler) {
        return answer(callback);
    }

    @Override
    public AccountManagerFuture<Bundle> getAuthToken(Account account, String sid, Bundle options, Activity activity,
                                                     AccountManagerCallback<Bundle> callback, Handler handler) {
        return answer(callback);
    }

    @Override
    public void addAccount(String accountType, String serviceId, String[] features, Bundle options, Activity activity,
                           AccountManagerCallback<Bundle> callback, Handler handler) {
        answer(callback);
    }

    private AccountManagerFuture<Bundle> answer(AccountManagerCallback<Bundle> callback) {
        EmptyFuture future = new EmptyFuture();
        if (callback != null) {
            callback.run(future);
        }
        return future;
    }

    @Override public boolean canUseSystem() { return false; }
    @Override public void setUseSystem() { mUseSystem = true; }
    @Override public void setUseLocal() { mUseSystem = false; }
    @Override public String getAccountAuthToken(String accountType) { return null; }
    @Override public String getUserData(String key) { return null; }
    @Override public Intent loginoutSystem() { return null; }
    @Override public boolean isChildAccount() { return false; }
    @Override public void startChangePassword() { }
    @Override public String refreshServiceToken(String serverId) { return null; }
    @Override public boolean isUseSystem() { return mUseSystem; }
    @Override public String getEncryptedUserId() { return null; }
    @Override public boolean isMiAccountLoginQRCodeScanResult(String str) { return false; }
    @Override public void handleLoginQRCodeScanResult(String str, Activity context, Bundle extras, Handler handler) { }
    @Override public void invalidateAuthToken(String serviceToken) { }

    /** An answer that is cancelled: there is no account to give a token for. */
    private static class EmptyFuture implements AccountManagerFuture<Bundle> {
        @Override public boolean cancel(boolean mayInterruptIfRunning) { return false; }
        @Override public boolean isCancelled() { return true; }
        @Override public boolean isDone() { return true; }
        @Override public Bundle getResult() throws OperationCanceledException { throw new OperationCanceledException(); }
        @Override public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException { throw new OperationCanceledException(); }
    }
}
