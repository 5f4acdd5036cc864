/*
 * A provider that does nothing: it reports no login and no account, and returns null for the
 * context, user id and every future. It ignores removal, token invalidation and credential checks
 * without calling back.
 */
package com.xiaomi.jr.account.adapter.internal;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.xiaomi.jr.account.adapter.IAccountProvider;

/**
 * The provider until the host sets one: no account, no context, and no token.
 */
class EmptyAccountProvider implements IAccountProvider {
    /**
     * False means any token bundle would be in AccountManager form, not sid/serviceToken/security.
     */
    @Override
    public boolean isUseXAM() {
        return false;
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public boolean hasLogin() {
        return false;
    }

    @Override
    public boolean isUseSystem() {
        return false;
    }

    @Override
    public Account getAccount() {
        return null;
    }

    @Override
    public String getCUserId() {
        return null;
    }

    /**
     * Callers get a null future, and the callback never runs.
     */
    @Override
    public AccountManagerFuture<Bundle> addAccount(Activity activity, AccountManagerCallback<Bundle> callback) {
        return null;
    }

    /**
     * The callback is dropped, so a caller waiting on the removal is never told.
     */
    @Override
    public void removeAccount(Account account, AccountManagerCallback<Boolean> callback) {
    }

    /**
     * A null future here means there is no token to wait for.
     */
    @Override
    public AccountManagerFuture<Bundle> getServiceToken(String sid) {
        return null;
    }

    @Override
    public void invalidateServiceToken(Bundle serviceTokenBundle) {
    }

    @Override
    public void confirmCredentials(Account account, Bundle options, Activity activity,
                                   AccountManagerCallback<Bundle> callback, Handler handler) {
    }
}
