/* Stand-in for the passport SDK's service-token future (the maker's SDK can't be had): answered at once.
 * Callers read it as the SDK's answer (get) or as the platform's account future (getResult). */
package com.xiaomi.passport.servicetoken;

import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.os.Bundle;

import java.util.concurrent.TimeUnit;

public class ServiceTokenFuture implements AccountManagerFuture<Bundle> {
    private final ServiceTokenResult mResult;

    public ServiceTokenFuture(ServiceTokenResult result) {
        mResult = result;
    }

    public ServiceTokenResult get() {
        return mResult;
    }

    public ServiceTokenResult get(long timeout, TimeUnit unit) {
        return mResult;
    }

    @Override
    public Bundle getResult() throws AuthenticatorException {
        if (mResult == null || mResult.errorCode != ServiceTokenResult.ErrorCode.NO_ERROR) {
            throw new AuthenticatorException(mResult == null ? "no result" : String.valueOf(mResult.errorCode));
        }
        Bundle bundle = new Bundle();
        bundle.putString("sid", mResult.sid);
        bundle.putString(AccountManager.KEY_AUTHTOKEN, mResult.serviceToken);
        return bundle;
    }

    @Override
    public Bundle getResult(long timeout, TimeUnit unit) throws AuthenticatorException {
        return getResult();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }
}
