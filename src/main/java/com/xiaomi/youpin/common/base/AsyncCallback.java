/*
 * Moves callback results onto the main thread. Each send method posts a Runnable to a main-looper
 * Handler, and that Runnable calls the matching abstract method. Delivery is therefore
 * asynchronous even when the message is sent from the main thread.
 */
package com.xiaomi.youpin.common.base;

import android.os.Handler;
import android.os.Looper;

/**
 * 异步回调：send* 可在任意线程调用，on* 总在主线程执行
 */
public abstract class AsyncCallback<R, E> {

    /**
     * Bound to the main looper rather than the constructing thread, so the callback can be created
     * on any thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(R result);

    public abstract void onFailure(E error);

    public void sendSuccessMessage(final R result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(result);
            }
        });
    }

    public void sendFailureMessage(final E error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(error);
            }
        });
    }
}
