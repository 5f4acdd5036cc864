/*
 * Runs SDK work off the main thread: a DispatchQueue starts its own HandlerThread when built and
 * posts runnables to that thread's looper, so tasks run one at a time, immediate ones in posting
 * order.
 */
package com.xiaomi.spmstatsdk.utils;

import android.os.Handler;
import android.os.HandlerThread;

public class AndroidUtil {

    /** The SDK's log queue: one background thread that builds and stores records in order. */
    public static final DispatchQueue mLogQueue = new DispatchQueue("spm_log_queue");

    public static class DispatchQueue {
        private final Handler handler;

        public DispatchQueue(String name) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
        }

        public void postRunnable(Runnable runnable) {
            postRunnable(runnable, 0);
        }

        public void postRunnable(Runnable runnable, long delay) {
            // A zero or negative delay posts at once.
            if (delay <= 0) {
                handler.post(runnable);
            } else {
                handler.postDelayed(runnable, delay);
            }
        }
    }
}
