/*
 * Runs any submitted task on one shared ten-thread pool built when the class initialises; tasks
 * beyond ten wait in its queue.
 */
package com.xiaomi.shop.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

    private static int THREAD_POOL_COUNT = 10;
    private static ExecutorService sExecutor = Executors.newFixedThreadPool(THREAD_POOL_COUNT);

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
