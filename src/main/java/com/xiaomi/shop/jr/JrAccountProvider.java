/*
 * Adapts the shop's login and account manager to the loan module's account provider, so that
 * module's login checks, account lookup, sign-in and service-token calls are answered from the
 * shop's own account state. Most methods forward to LoginManager's static account manager. Service
 * tokens come from XiaomiAccountManager for the shop's current account and are wrapped before
 * being returned. Sign-in goes through the system add-account flow and then logs the shop in
 * before the module's callback runs.
 */
package com.xiaomi.shop.jr;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.xiaomi.loan.sdk.accounts.MiFiAccountProviderImpl;
import com.xiaomi.passport.accountmanager.XiaomiAccountManager;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.util.Log;

public class JrAccountProvider extends MiFiAccountProviderImpl {

    public JrAccountProvider(Context context) {
        super(context);
    }

    @Override
    public boolean hasLogin() {
        return LoginManager.getInstance().hasLogin();
    }

    @Override
    public boolean isUseSystem() {
        return LoginManager.iShopAccountManager.isUseSystem();
    }

    @Override
    public Account getAccount() {
        // Only the first account is used; a null or empty array means the module sees no account.
        Account[] accounts = LoginManager.iShopAccountManager.getAccounts();
        if (accounts != null && accounts.length > 0) {
            return accounts[0];
        } else {
            return null;
        }
    }

    @Override
    public void removeAccount(Account account, AccountManagerCallback<Boolean> callback) {

    }


    @Override
    public AccountManagerFuture<Bundle> addAccount(Activity activity, final AccountManagerCallback<Bundle> callback) {
        // the account the sign-in screens added signs the shop in before the module hears of it
        LoginManager.iShopAccountManager.addAccount("com.xiaomi", null, null, null, activity, new AccountManagerCallback<Bundle>() {
            @Override
            public void run(AccountManagerFuture<Bundle> future) {
                // A cancelled sign-in skips the shop login, but the caller's callback is still run
                // with the same future.
                if (!future.isCancelled()) {
                    LoginManager.getInstance().login();
                }
                if (callback != null) {
                    callback.run(future);
                }
            }
        }, null);
        // The caller gets the sign-in result only through the callback; no future is returned
        // here.
        return null;
    }

    @Override
    public AccountManagerFuture<Bundle> getServiceToken(String serviceID) {
        // The token is requested for whichever account the shop's manager reports as current.
        Account account = LoginManager.iShopAccountManager.getAccount();
        AccountManagerFuture<Bundle> future = XiaomiAccountManager.get(ShopApp.instance).
                getServiceToken(account, serviceID, null);

        // The raw future is wrapped before it reaches the module.
        return new ServiceTokenAccountManagerFuture(future);
    }

    @Override
    public void invalidateServiceToken(Bundle serviceTokenBundle) {
        try {
            // The service id is read from the "sid" entry; any exception, for example from a null
            // bundle, is logged and swallowed, so invalidation never throws to the caller.
            String serviceId = serviceTokenBundle.getString("sid");
            LoginManager.iShopAccountManager.invalidateAuthToken(serviceId);
        } catch (Exception e) {
            Log.e("JrAccountProvider", "invalidateServiceToken throws exception " + e);
        }
    }

}
