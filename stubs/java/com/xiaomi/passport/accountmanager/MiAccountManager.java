/* Stand-in for the passport SDK's account manager (the maker's SDK can't be had): a device with no
 * system account. Adding an account answers the SDK's login screen (LoginActivity) for the caller to
 * start, or, handed an activity, starts it and answers with the account once signed in there (or
 * cancelled when the screen closes without one); an account signed in there is kept as the local
 * account (its pass token and service token, with a placeholder security key, as the account host
 * hands out none) until it is removed, which answers whether there was one to remove. Its service
 * token is refreshed at the account server (the server stand-in's /pass/serviceLogin) with its pass
 * token. Offered to the app as its IShopAccountManager. */
package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.passport.ui.BaseFragment;
import com.xiaomi.passport.ui.LoginActivity;
import com.xiaomi.passport.utils.AccountHelper;

import com.xiaomi.shop2.Listener.IShopAccountManager;

import java.util.concurrent.TimeUnit;

public class MiAccountManager implements IShopAccountManager {
    private static MiAccountManager sInstance;
    private boolean mUseSystem = true;
    private Context mContext;
    private Account mLocalAccount;
    private String mLocalToken;
    private String mLocalPassToken;
    private AccountManagerCallback<Bundle> mPendingAdd;

    public static synchronized MiAccountManager get(Context context) {
        if (sInstance == null) {
            sInstance = new MiAccountManager();
            sInstance.mContext = context.getApplicationContext();
        }
        return sInstance;
    }

    /** Keeps an account the login screens signed in (the SDK's local account). */
    public synchronized void addOrUpdateLocalAccount(String userId, String passToken, String serviceToken, String security) {
        mLocalAccount = new Account(userId, "com.xiaomi");
        mLocalPassToken = passToken;
        mLocalToken = serviceToken + "," + (TextUtils.isEmpty(security) ? "0" : security);
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, userId);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.xiaomi");
        answerPendingAdd(new DoneFuture(result));
    }

    /** The login screen closed: an add still waiting for its account is cancelled. */
    public void onLoginScreenClosed() {
        answerPendingAdd(new EmptyFuture());
    }

    private void answerPendingAdd(AccountManagerFuture<Bundle> future) {
        AccountManagerCallback<Bundle> callback = mPendingAdd;
        mPendingAdd = null;
        if (callback != null) {
            callback.run(future);
        }
    }

    @Override public synchronized Account getAccount() { return mLocalAccount; }
    @Override public Account[] getAccounts() { return new Account[0]; }
    @Override public Account[] getAccountsByType(String type) { return new Account[0]; }

    @Override
    public void removeXiaomiAccount(AccountManagerCallback<Bundle> callback, Handler handler) {
        Account removed;
        synchronized (this) {
            removed = mLocalAccount;
            mLocalAccount = null;
            mLocalToken = null;
            mLocalPassToken = null;
        }
        if (callback != null) {
            Bundle result = new Bundle();
            result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, removed != null);
            callback.run(new DoneFuture(result));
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
        Intent intent = new Intent(mContext, LoginActivity.class);
        if (options != null) {
            intent.putExtras(options);
        }
        intent.putExtra(BaseFragment.EXTRA_SERVICE_ID, serviceId);
        if (activity != null) {
            mPendingAdd = callback;
            activity.startActivity(intent);
            return;
        }
        Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        if (callback != null) {
            callback.run(new DoneFuture(result));
        }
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
    @Override public synchronized String getAccountAuthToken(String accountType) { return mLocalToken; }
    @Override public String getUserData(String key) { return null; }
    @Override public Intent loginoutSystem() { return null; }
    @Override public boolean isChildAccount() { return false; }
    @Override public void startChangePassword() { }

    /** The local account's new service token for the service ("token,security"); null with none or refused. */
    @Override
    public String refreshServiceToken(String serverId) {
        Account account;
        String passToken;
        synchronized (this) {
            account = mLocalAccount;
            passToken = mLocalPassToken;
        }
        if (account == null) {
            return null;
        }
        try {
            AccountInfo info = AccountHelper.getServiceTokenByPassToken(account.name, passToken, serverId);
            return info.getServiceToken() + ",0";
        } catch (Exception e) {
            return null;
        }
    }

    @Override public boolean isUseSystem() { return mUseSystem; }
    @Override public String getEncryptedUserId() { return null; }
    @Override public boolean isMiAccountLoginQRCodeScanResult(String str) { return false; }
    @Override public void handleLoginQRCodeScanResult(String str, Activity context, Bundle extras, Handler handler) { }
    @Override public void invalidateAuthToken(String serviceToken) { }

    private static class DoneFuture implements AccountManagerFuture<Bundle> {
        private final Bundle mResult;
        DoneFuture(Bundle result) { mResult = result; }
        @Override public boolean cancel(boolean mayInterruptIfRunning) { return false; }
        @Override public boolean isCancelled() { return false; }
        @Override public boolean isDone() { return true; }
        @Override public Bundle getResult() { return mResult; }
        @Override public Bundle getResult(long timeout, TimeUnit unit) { return mResult; }
    }

    /** An answer that is cancelled: there is no account to give a token for. */
    private static class EmptyFuture implements AccountManagerFuture<Bundle> {
        @Override public boolean cancel(boolean mayInterruptIfRunning) { return false; }
        @Override public boolean isCancelled() { return true; }
        @Override public boolean isDone() { return true; }
        @Override public Bundle getResult() throws OperationCanceledException { throw new OperationCanceledException(); }
        @Override public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException { throw new OperationCanceledException(); }
    }
}
