/*
 * Wraps a passport ServiceTokenFuture as an AccountManagerFuture<Bundle>, converting the result
 * through ServiceTokenConverter each time it is read.
 */
package com.xiaomi.jr.accounthelper;

import android.accounts.AccountManagerFuture;
import android.os.Bundle;

import com.xiaomi.passport.servicetoken.ServiceTokenFuture;

import java.util.concurrent.TimeUnit;

/**
 * A passport service-token future as the platform's AccountManagerFuture of the token bundle.
 */
class ServiceTokenAccountManagerFuture implements AccountManagerFuture<Bundle> {
    private final ServiceTokenFuture mFuture;

    ServiceTokenAccountManagerFuture(ServiceTokenFuture future) {
        mFuture = future;
    }

    /**
     * Cancelling is not supported: this answers false and leaves the wrapped future alone.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    /**
     * Reports done even before a result exists; getResult still goes through the wrapped future's
     * get.
     */
    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public Bundle getResult() {
        return ServiceTokenConverter.toServiceTokenBundle(mFuture.get());
    }

    @Override
    public Bundle getResult(long timeout, TimeUnit unit) {
        return ServiceTokenConverter.toServiceTokenBundle(mFuture.get(timeout, unit));
    }
}
