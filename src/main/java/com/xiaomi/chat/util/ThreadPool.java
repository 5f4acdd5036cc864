/*
 * Runs each submitted task on one fixed pool of ten threads, shared process-wide and created when
 * the class loads.
 */
package com.xiaomi.chat.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

    private static int THREAD_POOL_COUNT = 10;

    private static ExecutorService sExecutor = Executors.newFixedThreadPool(THREAD_POOL_COUNT);

    public static void execute(Runnable runnable){
        sExecutor.execute(runnable);
    } 
}
