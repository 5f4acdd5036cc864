/*
 * Runs tasks on one shared cached thread pool, created by the first execute call and reused
 * afterwards.
 */
package com.xiaomi.shop.appwidget.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static ExecutorService sExecutor;

    public static void execute(Runnable runnable) {
        if (sExecutor == null) {
            sExecutor = Executors.newCachedThreadPool();
        }
        sExecutor.execute(runnable);
    }
}
