/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): a FutureTask that
 * hands its result to a callback when done. */
package com.xiaomi.passport.uicontroller;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class SimpleFutureTask<T> extends FutureTask<T> {
    public interface Callback<T> {
        void call(SimpleFutureTask<T> task);
    }

    private final Callback<T> mCallback;

    public SimpleFutureTask(Callable<T> callable, Callback<T> callback) {
        super(callable);
        mCallback = callback;
    }

    @Override
    protected void done() {
        if (mCallback != null) {
            mCallback.call(this);
        }
    }
}
