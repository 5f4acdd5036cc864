/*
 * Adapts the shop's own account manager to the INorlatixAccountProvider interface, keeping no
 * state of its own. Each method first calls LoginManager.getInstance() and discards the result. It
 * then forwards to the static LoginManager.iShopAccountManager. Account queries and auth-token
 * requests pass their arguments through and return the shop manager's result.
 */
package com.xiaomi.shop.pay2.norlatix;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.norlatix.sdk.INorlatixAccountProvider;
import com.xiaomi.shop2.account.lib.LoginManager;

public class ShopAccountProviderWrapper implements INorlatixAccountProvider {
    public ShopAccountProviderWrapper() {
    }

    @Override
    public boolean isUseSystem() {
        // getInstance() is called before each read of the static iShopAccountManager field, and
        // the same pattern repeats in every method below.
        LoginManager.getInstance();
        return LoginManager.iShopAccountManager.isUseSystem();
    }

    @Override
    public Account[] getAccounts() {
        LoginManager.getInstance();
        // Accounts come from the shop manager, not from the platform AccountManager used by the
        // digitalpay provider.
        return LoginManager.iShopAccountManager.getAccounts();
    }

    @Override
    public Account[] getAccountsByType(String type) {
        LoginManager.getInstance();
        return LoginManager.iShopAccountManager.getAccountsByType(type);
    }

    @Override
    public void invalidateAuthToken(String accountType, String authToken) {
        LoginManager.getInstance();
        LoginManager.iShopAccountManager.invalidateAuthToken("eshopmobile");
    }

    @Override
    public AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
            Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        LoginManager.getInstance();
        return LoginManager.iShopAccountManager.getAuthToken(account, authTokenType, options, activity, callback,
                handler);
    }

    @Override
    public AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
            boolean notifyAuthFailure, AccountManagerCallback<Bundle> callback, Handler handler) {
        LoginManager.getInstance();
        // Both getAuthToken overloads return the shop manager's future unchanged, so cancelling it
        // or blocking on it acts on that future.
        return LoginManager.iShopAccountManager.getAuthToken(account, authTokenType, options, notifyAuthFailure,
                callback, handler);
    }

    @Override
    public AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType,
            String[] requiredFeatures, Bundle options, Activity activity, AccountManagerCallback<Bundle> callback,
            Handler handler) {
        LoginManager.getInstance();
        LoginManager.iShopAccountManager.addAccount(accountType, authTokenType, requiredFeatures, options, activity,
                callback, handler);
        return null;
    }
}
