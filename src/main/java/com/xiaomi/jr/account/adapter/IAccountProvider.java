package com.xiaomi.jr.account.adapter;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

/**
 * The host's accounts as the account adapter (AccountProviderProxy) reaches them. With XAM the
 * service token bundles come as sid/serviceToken/security; otherwise in AccountManager form.
 */
public interface IAccountProvider {
    boolean isUseXAM();

    Context getContext();

    boolean hasLogin();

    boolean isUseSystem();

    Account getAccount();

    String getCUserId();

    AccountManagerFuture<Bundle> addAccount(Activity activity, AccountManagerCallback<Bundle> callback);

    void removeAccount(Account account, AccountManagerCallback<Boolean> callback);

    AccountManagerFuture<Bundle> getServiceToken(String sid);

    void invalidateServiceToken(Bundle serviceTokenBundle);

    void confirmCredentials(Account account, Bundle options, Activity activity,
                            AccountManagerCallback<Bundle> callback, Handler handler);

    /**
     * A provider that cannot tell answers false.
     */
    default boolean isChildAccount(Context context) {
        return false;
    }
}
