/*
 * Provides two separately queued pools of background-priority threads and a main-thread executor,
 * all static and shared. Callers can run a Runnable as is, wrap it with a priority proxy, get a
 * Future through submit, or hand an AsyncTask to a pool. Main-thread work goes through one Handler
 * bound to the main looper.
 */
package com.xiaomi.mirn_sdk.utils.thread;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MiRNExecutors {
    public static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    /**
     * Core and maximum sizes match and the queue is unbounded, so the pool grows to at most twice
     * the core count (8 threads on a 4-core device) and further tasks wait in the queue. The
     * 60-second keep-alive applies only to threads above the core size, so idle workers stay.
     */
    private static final ThreadPoolExecutor mForBackgroundTasks = new ThreadPoolExecutor(
            NUMBER_OF_CORES * 2,
            NUMBER_OF_CORES * 2,
            60L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new MiRNPriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, "ForBackgroundTasks")
    );

    /**
     * Same setup with its own queue, so light tasks never wait behind work queued in the general
     * pool.
     */
    private static final ThreadPoolExecutor mForLightWeightBackgroundTasks = new ThreadPoolExecutor(
            NUMBER_OF_CORES * 2,
            NUMBER_OF_CORES * 2,
            60L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new MiRNPriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, "ForLightWeightBackgroundTasks")
    );

    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each command runs later on the main thread in posting order, never inline, even when execute
     * is called from the main thread.
     */
    private static final Executor mMainThreadExecutor = new Executor() {
        @Override
        public void execute(@NonNull Runnable command) {
            mMainHandler.post(command);
        }
    };

    public static ThreadPoolExecutor forBackgroundTasks() {
        return mForBackgroundTasks;
    }

    public static void executeBackgroundTask(Runnable runnable) {
        mForBackgroundTasks.execute(runnable);
    }

    public static void executeBackgroundTask(Runnable runnable, MiRNPriority priority) {
        mForBackgroundTasks.execute(new MiRNPriorityRunnableProxy(runnable, priority));
    }


    /**
     * Unlike execute, submit stores any exception the task throws in the returned Future, where
     * only get reveals it; the thread factory's catch never sees it.
     */
    public static Future<?> submitBackgroundTask(Runnable runnable) {
        return mForBackgroundTasks.submit(runnable);
    }


    public static Future<?> submitBackgroundTask(Runnable runnable, MiRNPriority priority) {
        return mForBackgroundTasks.submit(new MiRNPriorityRunnableProxy(runnable, priority));
    }

    /**
     * AsyncTask expects this call on the main thread and lets each task instance run only once; a
     * second call throws IllegalStateException.
     */
    @SafeVarargs
    public static <Params, Progress, Result> void executeBackgroundAsyncTask(AsyncTask<Params, Progress, Result> task, Params... params) {
        task.executeOnExecutor(forBackgroundTasks(), params);
    }


    public static ThreadPoolExecutor forLightWeightTasks() {
        return mForLightWeightBackgroundTasks;
    }

    public static void executeLightWeightTask(Runnable runnable) {
        mForLightWeightBackgroundTasks.execute(runnable);
    }

    public static void executeLightWeightTask(Runnable runnable, MiRNPriority priority) {
        mForLightWeightBackgroundTasks.execute(new MiRNPriorityRunnableProxy(runnable, priority));
    }

    public static Future<?> submitLightWeightTask(Runnable runnable) {
        return mForLightWeightBackgroundTasks.submit(runnable);
    }

    public static Future<?> submitLightWeightTask(Runnable runnable, MiRNPriority priority) {
        return mForLightWeightBackgroundTasks.submit(new MiRNPriorityRunnableProxy(runnable, priority));
    }

    @SafeVarargs
    public static <Params, Progress, Result> void executeLightWeightAsyncTask(AsyncTask<Params, Progress, Result> task, Params... params) {
        task.executeOnExecutor(forLightWeightTasks(), params);
    }

    public static Executor forMainThreadTasks() {
        return mMainThreadExecutor;
    }

    public static Handler mainHanler() {
        return mMainHandler;
    }
}
