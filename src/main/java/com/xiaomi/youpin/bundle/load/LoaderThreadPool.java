/*
 * Process-wide thread pool that runs bundle tasks, including retries that Task re-posts to it. Its
 * size follows the CPU count. Each new thread gets a numbered name, priority 6 and the bundle
 * uncaught-exception handler. Idle threads, core ones included, exit after one second.
 */
package com.xiaomi.youpin.bundle.load;

import com.xiaomi.youpin.bundle.exception.BundleUncaughtExceptionHandler;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @description: loader线程池
 */

public class LoaderThreadPool {

    private static final int CORE_POOL_SIZE;
    private static final int MAXIMUM_POOL_SIZE;
    private static final long KEEP_ALIVE_SECONDS = 1L;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();


    static {
        // For example, 8 processors give 9 core threads and at most 17 threads in total.
        CORE_POOL_SIZE = CPU_COUNT + 1;
        MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    }


    private final ThreadPoolExecutor threadPoolExecutor;


    private LoaderThreadPool() {
        // prevent instance

        // 默认FIFO
        final ThreadFactory threadFactory = new ThreadFactory() {

            private final AtomicInteger count = new AtomicInteger(1);

            @Override public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable,
                        "yrn_sdk:" + "LoaderThreadPool" + ":new thread ==>" + count.getAndIncrement());
                thread.setPriority(6);
                thread.setUncaughtExceptionHandler(new BundleUncaughtExceptionHandler());
                return thread;
            }
        };

        // With 8 CPUs, new tasks queue once 9 core threads are busy; after 32 are waiting, extra
        // threads start up to 17; beyond that, execute() uses the default AbortPolicy and throws
        // RejectedExecutionException to the caller of post.
        threadPoolExecutor =
                new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                        new ArrayBlockingQueue<Runnable>(32), threadFactory);
        // Lets core threads also expire after the one-second keep-alive, so an idle pool ends up
        // holding no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
    }


    private static class InstanceHolder {
        private static final LoaderThreadPool INSTANCE = new LoaderThreadPool();
    }


    public static LoaderThreadPool getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void post(Runnable runnable) {
        // After shutdown the runnable is dropped without any notice.
        if (!threadPoolExecutor.isShutdown()) {
            threadPoolExecutor.execute(runnable);
        }
    }
}
