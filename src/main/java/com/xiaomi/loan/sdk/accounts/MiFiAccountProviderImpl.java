/*
 * Account provider whose queries report no signed-in user. getCUserId, getAccount, addAccount and
 * getServiceToken return null, hasLogin returns false, and isUseSystem returns true. The
 * invalidate, confirm and remove calls do nothing, and callbacks passed to them are never invoked.
 */
package com.xiaomi.loan.sdk.accounts;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Keep;

import com.xiaomi.jr.account.IAccountProvider;

/**
 * The androidx Keep annotation stops code shrinkers from removing or renaming this class.
 */
@Keep
public class MiFiAccountProviderImpl implements IAccountProvider {

    /**
     * The context argument is accepted but not stored.
     */
    public MiFiAccountProviderImpl(Context context){}
    
    @Override
    public String getCUserId() {
        return null;
    }

    @Override
    public boolean hasLogin() {
        return false;
    }

    @Override
    public AccountManagerFuture<Bundle> addAccount(Activity activity, AccountManagerCallback<Bundle> callback) {
        return null;
    }

    @Override
    public boolean isUseSystem() {
        return true;
    }

    @Override
    public Account getAccount() {
        return null;
    }

    @Override
    public AccountManagerFuture<Bundle> getServiceToken(String serviceToken) {
        return null;
    }

    @Override
    public void invalidateServiceToken(Bundle servceTokenResult) {

    }

    @Override
    public void confirmCredentials(Account account, final Bundle options, final Activity activity,
                                   final AccountManagerCallback<Bundle> callback, final Handler handler) {

    }

    @Override
    public void removeAccount(Account account, final AccountManagerCallback<Boolean> listener){

    }
}
