/*
 * Static facade that forwards account queries and token requests to one replaceable
 * IAccountProvider. It starts with an EmptyAccountProvider until setAccountProvider installs
 * another one. Methods shaped like AccountManager's are adapted to that provider: account arrays
 * are built from the single current account, getServiceToken results are wrapped in
 * MifiAccountTokenFuture, and getAuthToken results are wrapped in NorlatixAccountTokenFuture.
 * Token invalidation translates between the sid/serviceToken/security bundle and the
 * AccountManager account-type/authtoken bundle, depending on isUseXAM.
 */
package com.xiaomi.jr.account.adapter.internal;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.xiaomi.jr.account.adapter.IAccountProvider;
import com.xiaomi.jr.account.common.AccountConstant;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class AccountProviderProxy {

    /**
     * Every static method reads this field at call time, so replacing the provider affects only
     * later calls, not futures already returned.
     */
    private static IAccountProvider sAccountProvider;
    private static final Executor sAsyncExecutor;

    static {
        sAccountProvider = new EmptyAccountProvider();
        // The cached pool creates threads on demand; each getAuthToken call that has a callback
        // occupies one thread while it waits for the token.
        sAsyncExecutor = Executors.newCachedThreadPool();
    }

    public static void setAccountProvider(@NonNull IAccountProvider accountProvider) {
        sAccountProvider = accountProvider;
        // This runs after the assignment because getContext reads the newly installed provider. A
        // null context skips the receiver registration.
        AccountStateManager.registerSystemAccountLogoutReceiver(getContext());
    }

    public static boolean isUseXAM() {
        return sAccountProvider.isUseXAM();
    }

    public static Context getContext() {
        return sAccountProvider.getContext();
    }

    public static boolean hasLogin() {
        return sAccountProvider.hasLogin();
    }

    public static boolean isUseSystem() {
        return sAccountProvider.isUseSystem();
    }

    public static Account getAccount() {
        return sAccountProvider.getAccount();
    }

    public static Account[] getAccounts() {
        Account account = sAccountProvider.getAccount();
        // Holds at most one element, and is empty when the provider has no current account.
        return account != null ? new Account[]{account} : new Account[0];
    }

    public static Account[] getAccountsByType(String accountType) {
        // accountType is not consulted; the result is the same single-account array as
        // getAccounts.
        Account account = sAccountProvider.getAccount();
        return account != null ? new Account[]{account} : new Account[0];
    }

    public static String getCUserId() {
        return sAccountProvider.getCUserId();
    }

    public static AccountManagerFuture<Bundle> addAccount(
        Activity activity, AccountManagerCallback<Bundle> callback) {
        return sAccountProvider.addAccount(activity, callback);
    }

    public static AccountManagerFuture<Bundle> addAccount(
        String accountType,
        String authTokenType,
        String[] requiredFeatures,
        Bundle addAccountOptions,
        Activity activity,
        AccountManagerCallback<Bundle> callback,
        Handler handler) {
        // Only activity and callback reach the provider; the type, features, options and handler
        // arguments are ignored.
        return sAccountProvider.addAccount(activity, callback);
    }

    public static void removeAccount(Account account, AccountManagerCallback<Boolean> callback) {
        sAccountProvider.removeAccount(account, callback);
    }

    public static AccountManagerFuture<Bundle> getServiceToken(String sid) {
        AccountManagerFuture<Bundle> future = sAccountProvider.getServiceToken(sid);
        return new MifiAccountTokenFuture(future, sid);
    }

    public static AccountManagerFuture<Bundle> getAuthToken(
        Account account,
        String authTokenType,
        Bundle options,
        Activity activity,
        AccountManagerCallback<Bundle> callback,
        Handler handler) {
        // The authTokenType is passed as the sid of a service token request.
        AccountManagerFuture<Bundle> future = sAccountProvider.getServiceToken(authTokenType);
        NorlatixAccountTokenFuture tokenFuture = new NorlatixAccountTokenFuture(future);
        // Without a callback, nothing is scheduled, and the caller must call getResult on the
        // returned future to obtain the token.
        if (callback != null) {
            startGetAuthToken(tokenFuture, callback, handler);
        }
        return tokenFuture;
    }

    public static AccountManagerFuture<Bundle> getAuthToken(
        Account account,
        String authTokenType,
        Bundle options,
        boolean notifyAuthFailure,
        AccountManagerCallback<Bundle> callback,
        Handler handler) {
        AccountManagerFuture<Bundle> future = sAccountProvider.getServiceToken(authTokenType);
        NorlatixAccountTokenFuture tokenFuture = new NorlatixAccountTokenFuture(future);
        if (callback != null) {
            startGetAuthToken(tokenFuture, callback, handler);
        }
        return tokenFuture;
    }

    private static void startGetAuthToken(@NonNull AccountManagerFuture<Bundle> future,
                                         @NonNull AccountManagerCallback<Bundle> callback,
                                         Handler handler) {
        sAsyncExecutor.execute(() -> {
            try {
                // This waits up to REQUEST_SERVICE_TOKEN_TIMEOUT seconds. Failures are only
                // printed and the callback still runs, so the callback sees the error when it
                // calls getResult itself.
                future.getResult(AccountConstant.REQUEST_SERVICE_TOKEN_TIMEOUT, TimeUnit.SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no handler, the callback is posted to the main looper and therefore runs on the
            // UI thread.
            Handler h = handler == null ? new Handler(Looper.getMainLooper()) : handler;
            h.post(() -> {
                callback.run(future);
            });
        });
    }

    public static void invalidateServiceToken(Bundle bundle) {
        if (sAccountProvider.isUseXAM()) {
            sAccountProvider.invalidateServiceToken(bundle);
        } else {
            Bundle data = new Bundle();
            // Builds the AccountManager form. For example, sid "a", serviceToken "t" and security
            // "s" become account type "a" and authtoken "t,s".
            data.putString(AccountManager.KEY_ACCOUNT_TYPE, bundle.getString("sid"));
            String authToken = AccountSdkRefs.toAuthToken(
                    bundle.getString("serviceToken"), bundle.getString("security"));
            data.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            sAccountProvider.invalidateServiceToken(data);
        }
    }

    public static void invalidateAuthToken(String accountType, String authToken) {
        if (sAccountProvider.isUseXAM()) {
            // invalidate auth token by service token for XAM
            Bundle bundle = new Bundle();
            bundle.putString("sid", accountType);
            // parseAuthToken returns null unless the token has exactly two non-empty comma parts;
            // in that case only the sid is sent.
            String[] result = AccountSdkRefs.parseAuthToken(authToken);
            if (result != null) {
                String serviceToken = result[0];
                String security = result[1];
                bundle.putString("serviceToken", serviceToken);
                bundle.putString("security", security);
            }
            sAccountProvider.invalidateServiceToken(bundle);
        } else {
            Bundle data = new Bundle();
            data.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
            data.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            sAccountProvider.invalidateServiceToken(data);
        }
    }

    public static void confirmCredentials(
        Account account,
        Bundle options,
        Activity activity,
        AccountManagerCallback<Bundle> callback,
        Handler handler) {
        sAccountProvider.confirmCredentials(account, options, activity, callback, handler);
    }

    public static boolean isChildAccount(Context context) {
        return sAccountProvider.isChildAccount(context);
    }
}
