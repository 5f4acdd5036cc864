/*
 * Wraps a provider service-token future and rebuilds its result as an AccountManager-style bundle
 * holding the current account name and an auth token. In XAM mode the token is serviceToken and
 * security joined by toAuthToken; otherwise KEY_AUTHTOKEN is copied. cancel, isCancelled and
 * isDone delegate and report false without an inner future.
 */
package com.xiaomi.jr.account.adapter.internal;

import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 用以转化Mipay获取AuthToken请求Bundle兼容该PhoneAccountManager以及XAccountManager.
 */
public class NorlatixAccountTokenFuture implements AccountManagerFuture<Bundle> {
    private AccountManagerFuture<Bundle> mFuture;

    public NorlatixAccountTokenFuture(AccountManagerFuture<Bundle> future) {
        this.mFuture = future;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return mFuture != null && mFuture.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return mFuture != null && mFuture.isCancelled();
    }

    @Override
    public boolean isDone() {
        return mFuture != null && mFuture.isDone();
    }

    @Override
    public Bundle getResult() throws OperationCanceledException, IOException, AuthenticatorException {
        return getResultInternal();
    }

    @Override
    public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
        if (mFuture != null) {
            // The timed wait bounds the blocking and lets its exceptions propagate. Its result is
            // discarded, and getResultInternal then reads the completed result through the untimed
            // getResult.
            mFuture.getResult(timeout, unit);
        }
        return getResultInternal();
    }

    private Bundle getResultInternal() throws OperationCanceledException, IOException, AuthenticatorException {
        if (mFuture == null) {
            return null;
        }

        Bundle result = mFuture.getResult();
        if (result == null) {
            return null;
        }

        Bundle norlatixResult = new Bundle();
        // The name comes from the provider's current account at the moment the result is read, not
        // from the original request.
        norlatixResult.putString(AccountManager.KEY_ACCOUNT_NAME, AccountProviderProxy.getAccount().name);
        String authToken = AccountProviderProxy.isUseXAM() ?
                AccountSdkRefs.toAuthToken(result.getString("serviceToken"),
                        result.getString("security")) :
                result.getString(AccountManager.KEY_AUTHTOKEN);
        norlatixResult.putString(AccountManager.KEY_AUTHTOKEN, authToken);

        return norlatixResult;
    }
}
