/*
 * A FutureTask that, once its callable finishes or throws, hands itself to a callback on the main
 * thread, where get() returns at once.
 */
package com.xiaomi.jr.account;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class SimpleFutureTask<T> extends FutureTask<T> {
    private Callback<T> mCallback;

    public SimpleFutureTask(Callable<T> callable, final Callback<T> callback) {
        super(callable);
        mCallback = callback;
    }

    @Override
    protected void done() {
        // A cancelled task or a null callback posts nothing.
        if (!isCancelled() && mCallback != null) {
            new Handler(Looper.getMainLooper()).post(() -> mCallback.call(SimpleFutureTask.this));
        }

        super.done();
    }

    public abstract static class Callback<T> {
        /**
         * Executed on UI thread.
         */
        public abstract void call(SimpleFutureTask<T> task);
    }
}
