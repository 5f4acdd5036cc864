/*
 * Names threads from a base name and a counter starting at 1, for example "ForBackgroundTasks #1".
 * Each thread body first applies an Android thread priority, then runs the given runnable.
 */
package com.xiaomi.mirn_sdk.utils.thread;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class MiRNPriorityThreadFactory implements ThreadFactory {

    private final AtomicInteger mCount = new AtomicInteger(1);

    private final int mThreadPriority;
    private final String mThreadName;

    public MiRNPriorityThreadFactory(int threadPriority, String threadName) {
        mThreadPriority = threadPriority;
        mThreadName = threadName;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        Runnable wrapperRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed priority change is ignored and the work still runs.
                    Process.setThreadPriority(mThreadPriority);
                } catch (Throwable t) {
                }
                try {
                    runnable.run();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        };
        return new Thread(wrapperRunnable, mThreadName + " #" + mCount.getAndIncrement());
    }
}
