/*
 * Wraps a ThreadPoolExecutor sized from the processor count, whose threads carry the given
 * uncaught-exception handler; tasks enter through post.
 */
package com.xiaomi.mirn.bundle.load;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MiRNLoaderThreadPool {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * On an 8-core device this gives 9 core threads and at most 17 threads.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = 2 * CPU_COUNT + 1;
    private static final long KEEP_ALIVE_SECONDS = 1L;

    private final ThreadPoolExecutor threadPoolExecutor;

    public MiRNLoaderThreadPool(Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        ThreadFactory threadFactory = new ThreadFactory() {

            private final AtomicInteger atomicInteger = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                // The counter starts at 1 and numbers each new thread in its name, telling pool
                // threads apart in logs.
                Thread thread = new Thread(r, "MIRN_YRNV3_SDK:LoaderThreadPool:new thread ==>" + atomicInteger.getAndIncrement());
                thread.setPriority(Thread.NORM_PRIORITY + 1);
                thread.setUncaughtExceptionHandler(uncaughtExceptionHandler);
                return thread;
            }
        };

        // Work beyond the core threads queues first; only once 32 tasks wait do extra threads
        // start, and past the maximum execute throws RejectedExecutionException.
        threadPoolExecutor =
                new ThreadPoolExecutor(CORE_POOL_SIZE,
                        MAXIMUM_POOL_SIZE,
                        KEEP_ALIVE_SECONDS,
                        TimeUnit.SECONDS,
                        new ArrayBlockingQueue<Runnable>(32),
                        threadFactory);
        // Lets even core threads exit after one idle second.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    public void post(Runnable runnable) {
        if (!threadPoolExecutor.isShutdown()) {
            threadPoolExecutor.execute(runnable);
        }
    }

}
