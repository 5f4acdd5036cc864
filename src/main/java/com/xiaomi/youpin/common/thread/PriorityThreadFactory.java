/*
 * Names pool threads with a shared prefix and a count, and sets each thread's Android priority
 * from inside that thread before running its task.
 */
package com.xiaomi.youpin.common.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {

    private final String mThreadName;
    private final int mThreadPriority;

    private final AtomicInteger mCount = new AtomicInteger(1);

    public PriorityThreadFactory(int threadPriority, String threadName) {
        mThreadPriority = threadPriority;
        mThreadName = threadName;
    }

    @Override
    public Thread newThread(Runnable r) {
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                try {
                    // setThreadPriority applies to the calling thread, so it must run inside the
                    // new thread rather than here in the factory. If it throws, the task still
                    // runs at the default priority.
                    android.os.Process.setThreadPriority(mThreadPriority);
                } catch (Throwable t) {
                    // ignore, run with the default priority
                }
                r.run();
            }
        };

        // The counter starts at 1: threads from the "ForBackgroundTasks" factory are named
        // "ForBackgroundTasks #1", then "#2".
        return new Thread(wrapper, mThreadName + " #" + mCount.getAndIncrement());
    }

}
