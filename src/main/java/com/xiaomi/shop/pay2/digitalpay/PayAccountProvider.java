/*
 * Implements the payment SDK's account provider on top of the platform AccountManager. The
 * constructor gets the AccountManager once from the given Context and keeps it in a final field.
 * getAccounts, invalidateAuthToken, both getAuthToken overloads and addAccount pass their
 * arguments straight to it, returning its result where there is one. isUseSystem asks the shop's
 * LoginManager instead. Listing accounts by type goes through PrivacyUtil, which is given the same
 * AccountManager.
 */
package com.xiaomi.shop.pay2.digitalpay;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.norlatix.digital.common.account.IAccountProvider;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.privacy.PrivacyUtil;

/**
 * 代理账号使用的类。提供账号信息业务实现。
 */
public class PayAccountProvider implements IAccountProvider {
    /**
     * Bound to the Context passed at construction and used by every method here except
     * isUseSystem.
     */
    private final AccountManager mAccountManager;

    public PayAccountProvider(Context context) {
        mAccountManager = AccountManager.get(context);
    }

    @Override
    public boolean isUseSystem() {
        // Answered by the shop login layer, not by the platform AccountManager held in this class.
        return LoginManager.iShopAccountManager.isUseSystem();
    }

    @Override
    public Account[] getAccounts() {
        return mAccountManager.getAccounts();
    }

    @Override
    public Account[] getAccountsByType(String accountType) {
        // Routed through PrivacyUtil, unlike getAccounts, which calls the AccountManager directly.
        return PrivacyUtil.getAccountsByType(mAccountManager, accountType);
    }

    @Override
    public void invalidateAuthToken(String accountType, String authToken) {
        mAccountManager.invalidateAuthToken(accountType, authToken);
    }

    @Override
    public AccountManagerFuture<Bundle> getAuthToken(Account account,
                                                     String authTokenType, Bundle options, Activity activity,
                                                     AccountManagerCallback<Bundle> privacyCallback, Handler handler) {
        // This overload takes an Activity, so the platform can start the authenticator's prompt
        // itself. The overload below takes notifyAuthFailure instead, which lets the platform post
        // a notification.
        return mAccountManager.getAuthToken(account, authTokenType, options, activity,
                privacyCallback, handler);
    }

    @Override
    public AccountManagerFuture<Bundle> getAuthToken(Account account,
                                                     String authTokenType, Bundle options, boolean notifyAuthFailure,
                                                     AccountManagerCallback<Bundle> callback, Handler privacyHandler) {
        return mAccountManager.getAuthToken(account, authTokenType, options, notifyAuthFailure,
                callback, privacyHandler);
    }

    @Override
    public AccountManagerFuture<Bundle> addAccount(String accountType,
                                                   String authTokenType, String[] features, Bundle options,
                                                   Activity activity, AccountManagerCallback<Bundle> callback,
                                                   Handler handler) {
        return mAccountManager.addAccount(accountType, authTokenType, features,
                options, activity, callback, handler);
    }

}
