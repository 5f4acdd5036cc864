/*
 * Passes every AccountManagerFuture call through to the wrapped future. A null future acts as a
 * request that is already done: it is not cancelled, cancel returns false, and both getResult
 * calls return null without blocking.
 */
package com.xiaomi.shop.jr;

import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The service-token request handed to the loan SDK as a plain AccountManagerFuture of a Bundle.
 */
public class ServiceTokenAccountManagerFuture implements AccountManagerFuture<Bundle> {

    /**
     * May be null; each method checks it first.
     */
    private final AccountManagerFuture<Bundle> mFuture;

    public ServiceTokenAccountManagerFuture(AccountManagerFuture<Bundle> future) {
        mFuture = future;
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
        return mFuture == null || mFuture.isDone();
    }

    @Override
    public Bundle getResult() throws OperationCanceledException, IOException, AuthenticatorException {
        // Blocks until the wrapped request finishes; the timed variant below gives up after the
        // given time.
        return mFuture == null ? null : mFuture.getResult();
    }

    @Override
    public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
        return mFuture == null ? null : mFuture.getResult(timeout, unit);
    }
}
