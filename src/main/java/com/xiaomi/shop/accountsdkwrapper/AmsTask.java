/*
 * Wraps an asynchronous account request as a future the account APIs can use. start() calls doWork
 * directly rather than running the task, so the placeholder callable is never run and the result
 * arrives only through set or setException. When either happens, FutureTask calls done, which
 * posts the callback. getResult blocks in get and maps its failures onto the account framework's
 * exceptions.
 */
package com.xiaomi.shop.accountsdkwrapper;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * An account request run as a future: start() runs doWork, which answers through set or
 * setException; the callback, if any, is posted to the handler (or the main thread) when it is done.
 */
abstract class AmsTask extends FutureTask<Bundle> implements AccountManagerFuture<Bundle> {
    protected final Context mContext;
    protected final Activity mActivity;
    private final Handler mHandler;
    private final AccountManagerCallback<Bundle> mCallback;

    AmsTask(Context context, Activity activity, Handler handler, AccountManagerCallback<Bundle> callback) {
        // Placeholder work; start() never runs it, so it never supplies the result.
        super(() -> null);
        mContext = context;
        mActivity = activity;
        mHandler = handler;
        mCallback = callback;
    }

    public abstract void doWork() throws RemoteException;

    public final AccountManagerFuture<Bundle> start() {
        try {
            doWork();
        } catch (RemoteException e) {
            // A RemoteException from doWork completes the future at once; getResult then throws it
            // as an AuthenticatorException.
            setException(e);
        }
        return this;
    }

    @Override
    protected void done() {
        if (mCallback != null) {
            // With no handler given, the callback runs on the main thread.
            Handler handler = mHandler != null ? mHandler : new Handler(Looper.getMainLooper());
            handler.post(() -> mCallback.run(this));
        }
    }

    /**
     * A null timeout waits without limit; otherwise the wait is bounded by timeout and unit.
     */
    private Bundle internalGetResult(Long timeout, TimeUnit unit)
            throws OperationCanceledException, IOException, AuthenticatorException {
        try {
            return timeout == null ? get() : get(timeout, unit);
        } catch (InterruptedException | TimeoutException | java.util.concurrent.CancellationException e) {
            // Interruption, timeout and cancellation all cancel the task and are reported as
            // OperationCanceledException.
            cancel(true);
            throw new OperationCanceledException();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // An IOException from the work is rethrown as it is; every other cause is wrapped in
            // an AuthenticatorException.
            if (cause instanceof IOException) {
                throw (IOException) cause;
            }
            throw new AuthenticatorException(cause);
        }
    }

    @Override
    public Bundle getResult() throws OperationCanceledException, IOException, AuthenticatorException {
        return internalGetResult(null, null);
    }

    @Override
    public Bundle getResult(long timeout, TimeUnit unit)
            throws OperationCanceledException, IOException, AuthenticatorException {
        return internalGetResult(timeout, unit);
    }
}
