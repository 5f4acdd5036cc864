/*
 * Runs submitted tasks on one shared fixed pool of ten threads, created when the class loads;
 * extra tasks wait in its queue.
 */
package com.xiaomi.shop2.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static int THREAD_POOL_COUNT = 10;
    private static ExecutorService sExecutor;

    static {
        sExecutor = Executors.newFixedThreadPool(THREAD_POOL_COUNT);
    }

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
