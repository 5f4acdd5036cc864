/*
 * Declares account operations whose parameter lists and return types match the corresponding
 * android.accounts.AccountManager methods, so callers can go through this type rather than calling
 * AccountManager directly.
 */
package com.norlatix.digital.common.account;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * 账号提供者提供一些基础的对账号的操作。
 */
public interface IAccountProvider {

    boolean isUseSystem();

    AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType,
                                            String[] requiredFeatures, Bundle addAccountOptions,
                                            Activity activity, AccountManagerCallback<Bundle> callback,
                                            Handler handler);

    void invalidateAuthToken(String accountType, String authToken);

    Account[] getAccountsByType(String type);

    Account[] getAccounts();

    /**
     * These two overloads mirror AccountManager's getAuthToken forms. There, the Activity form
     * uses the activity to show any needed prompt, and the notifyAuthFailure form can post a
     * notification on failure instead.
     */
    AccountManagerFuture<Bundle> getAuthToken(final Account account, final String authTokenType,
                                              final Bundle options, final Activity activity,
                                              AccountManagerCallback<Bundle> callback, Handler handler);

    AccountManagerFuture<Bundle> getAuthToken(final Account account, final String authTokenType,
                                              final Bundle options, boolean notifyAuthFailure,
                                              AccountManagerCallback<Bundle> callback, Handler handler);

}
