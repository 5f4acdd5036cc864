/*
 * Runs work either on the main thread, through a Handler bound to the main looper, or in the
 * background on a cached thread pool. The Callable variant computes in the background and then
 * posts its result to the callback on the main thread.
 */
package com.xiaomi.jr.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Threads utils
 */
public class ThreadUtils {
    private static Handler sMainHandler = new Handler(Looper.getMainLooper());

    private static Executor sAsyncExecutor = Executors.newCachedThreadPool();

    public static void uiRun(Runnable runnable) {
        uiRunDelayed(runnable, 0);
    }

    public static void uiRunDelayed(Runnable runnable, long delay) {
        // Delay is in milliseconds. A delay of 0 queues the runnable behind messages already
        // posted.
        sMainHandler.postDelayed(runnable, delay);
    }

    public static void cancelDelayedUiRun(Runnable runnable) {
        // Removes every pending post of this runnable that is still queued, not just one.
        sMainHandler.removeCallbacks(runnable);
    }

    public static void asyncRun(Runnable runnable) {
        sAsyncExecutor.execute(runnable);
    }

    public static <R> void asyncRun(final Callable<R> callable, final Callback<R> callback) {
        sAsyncExecutor.execute(() -> {
            R result;
            try {
                result = callable.call();
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            final R finalResult = result;
            // The callback always runs on the main thread, even after a failure.
            sMainHandler.post(() -> callback.onResult(finalResult));
        });
    }
}
