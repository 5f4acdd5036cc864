package com.xiaomi.youpin.common.thread;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Dispatch executor for various thread pool.
 */
public class Executors {

    /**
     * The number of cpu core
     */
    public static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    private static final ThreadPoolExecutor mForBackgroundTasks;
    private static final ThreadPoolExecutor mForLightWeightBackgroundTasks;

    /**
     * Use the main thread handler
     */
    private static final Handler mMainHandler;
    private static final Executor mMainThreadExecutor;

    static {
        int keepAliveTime = 60;
        // Core size equals max size and the queue is unbounded, so the pool never grows past 2 ×
        // cores (4 cores gives 8 threads). Extra tasks wait in the queue. Core threads do not time
        // out by default, so keepAliveTime has no effect.
        mForBackgroundTasks = new ThreadPoolExecutor(
                NUMBER_OF_CORES * 2, NUMBER_OF_CORES * 2, keepAliveTime, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new PriorityThreadFactory(android.os.Process.THREAD_PRIORITY_BACKGROUND, "ForBackgroundTasks"));

        // This pool has the same shape as the background pool but is separate, so light tasks
        // never queue behind background tasks.
        mForLightWeightBackgroundTasks = new ThreadPoolExecutor(
                NUMBER_OF_CORES * 2, NUMBER_OF_CORES * 2, keepAliveTime, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new PriorityThreadFactory(android.os.Process.THREAD_PRIORITY_BACKGROUND, "ForLightWeightBackgroundTasks"));

        mMainHandler = new Handler(Looper.getMainLooper());
        // Every command is posted to the main looper and runs later on the main thread. This holds
        // even when the caller is already on the main thread.
        mMainThreadExecutor = new Executor() {
            @Override
            public void execute(@NonNull Runnable command) {
                mMainHandler.post(command);
            }
        };
    }

    /**
     * Get the thread pool executor for background tasks.
     * @return the executor
     */
    public static ThreadPoolExecutor forBackgroundTasks() {
        return mForBackgroundTasks;
    }

    /**
     * Execute task in background thread.
     * If background thread is idle, execute task immediately.
     * Else the task will be scheduled until the thread is idle.
     *
     * @param task - the background task to be executed.
     */
    public static void executeBackgroundTask(Runnable task) {
        mForBackgroundTasks.execute(task);
    }

    /**
     * Execute a task with specific priority.
     * @param task - the task to be executed.
     * @param priority - the task priority
     */
    public static void executeBackgroundTask(Runnable task, Priority priority) {
        // The queue is a FIFO LinkedBlockingQueue, so the priority does not change the order of
        // queued tasks.
        mForBackgroundTasks.execute(new PriorityRunnableProxy(task, priority));
    }

    /**
     * Submit a task for execution and return a Future.
     * @param task
     * @return the future representing pending completion of the task.
     */
    public static Future<?> submitBackgroundTask(Runnable task) {
        // Exceptions thrown by the task are held in the returned Future, not thrown on the worker
        // thread.
        return mForBackgroundTasks.submit(task);
    }

    /**
     * Submit a task with specific priority.
     * @param task
     * @param priority
     * @return the future representing pending completion of the task.
     */
    public static Future<?> submitBackgroundTask(Runnable task, Priority priority) {
        return mForBackgroundTasks.submit(new PriorityRunnableProxy(task, priority));
    }

    /**
     * Execute a task in background thread.
     * @param task
     * @param params
     */
    public static <Params, Progress, Result> void executeBackgroundAsyncTask(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        // Runs the AsyncTask on this pool instead of AsyncTask's default executor.
        task.executeOnExecutor(mForBackgroundTasks, params);
    }

    /**
     * Get the thread pool executor for light weight tasks.
     * @return executor
     */
    public static ThreadPoolExecutor forLightWeightTasks() {
        return mForLightWeightBackgroundTasks;
    }

    /**
     * Execute a light weight task.
     * @param task
     */
    public static void executeLightWeightTask(Runnable task) {
        mForLightWeightBackgroundTasks.execute(task);
    }

    /**
     * Execute a light weight task with specific priority.
     * @param task
     * @param priority
     */
    public static void executeLightWeightTask(Runnable task, Priority priority) {
        mForLightWeightBackgroundTasks.execute(new PriorityRunnableProxy(task, priority));
    }

    /**
     * Submit a light weight task for execution and return a future representing the task.
     * @param task
     * @return the future representing pending completion of the task.
     */
    public static Future<?> submitLightWeightTask(Runnable task) {
        return mForLightWeightBackgroundTasks.submit(task);
    }

    /**
     * Submit a light weight task with specific priority.
     * @param task
     * @param priority
     * @return the future represents pending completion of the task.
     */
    public static Future<?> submitLightWeightTask(Runnable task, Priority priority) {
        return mForLightWeightBackgroundTasks.submit(new PriorityRunnableProxy(task, priority));
    }

    /**
     * Execute a light weight async task.
     * @param task
     * @param params
     */
    public static <Params, Progress, Result> void executeLightWeightAsyncTask(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        task.executeOnExecutor(mForLightWeightBackgroundTasks, params);
    }

    /**
     * Use to post task in main thread.
     * ex. update UI task.
     * @return executor to post task in main thread.
     */
    public static Executor forMainThreadTasks() {
        return mMainThreadExecutor;
    }

    /**
     * Get the main thread handler.
     * @return main thread handler
     */
    public static Handler mainHanler() {
        return mMainHandler;
    }

}
