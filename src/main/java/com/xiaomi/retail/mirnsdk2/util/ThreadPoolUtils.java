/*
 * Offers two ways to run work in the background: a fixed-size pool for I/O tasks, and one
 * dedicated Looper thread whose Handler runs posted tasks one at a time, in the order they were
 * posted. The pool is built when the class loads, while the handler thread is started lazily on
 * first use.
 */
package com.xiaomi.retail.mirnsdk2.util;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @description: 此工具类中封装RN中的线程池工具类
 */
public class ThreadPoolUtils {
    public static void doIO(Runnable runnable) {
        IO_THREAD_POOL_EXECUTOR.execute(runnable);
    }

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Core and maximum size are both 2 × cores + 1, e.g. 9 threads on 4 cores. The 30-second
     * keep-alive has no effect because core threads do not time out by default. Once every thread
     * is busy and 128 tasks are queued, execute throws RejectedExecutionException under the
     * default policy.
     */
    private static final ThreadPoolExecutor IO_THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
            CPU_COUNT * 2 + 1,
            CPU_COUNT * 2 + 1,
            30,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(128),
            Executors.defaultThreadFactory()
    );
    private static final HandlerThread WORK_HANDLER_THREAD = new HandlerThread("rn-sdk-work-handler-thread");
    private static Handler sWorkHandler;

    /**
     * Starts the thread at most once, under the class lock, and then builds a Handler on its
     * Looper; getLooper blocks until the thread has prepared that Looper.
     */
    private static Handler getWorkHandler() {
        if (sWorkHandler == null) {
            synchronized (ThreadPoolUtils.class) {
                if (sWorkHandler == null) {
                    WORK_HANDLER_THREAD.start();
                    sWorkHandler = new Handler(WORK_HANDLER_THREAD.getLooper());
                }
            }
        }
        return sWorkHandler;
    }

    public static void doOnWorkHandlerThread(Runnable runnable) {
        getWorkHandler().post(runnable);
    }
}
