/*
 * Runs HTTP tasks in two stages. addTask puts each task in an unbounded deque. One loop takes
 * tasks from that deque and hands them to a ThreadPoolExecutor, and that loop itself runs on one
 * of the executor's core threads. The executor has 3 core threads, at most 10 threads and a 4-slot
 * queue. With one thread taken by the loop, 2 tasks start at once, the next 4 wait in the queue,
 * and up to 7 more threads are added. A 14th task that arrives while all of these are busy is
 * rejected and put back in the deque.
 */
package com.xiaomi.spmstatsdk.http;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private static final int CORE_POOL_SIZE = 3;
    private static final int MAXIMUM_POOL_SIZE = 10;
    private static final int KEEP_ALIVE_TIME = 15; // unit is seconds
    private static final int ARRAY_BLOCKING_QUEUE_CAPACITY = 4;

    private static ThreadPoolManager INSTANCE = null;
    private LinkedBlockingDeque<Runnable> mRequestQueue;
    private ThreadPoolExecutor mThreadPoolExecutor;

    private ThreadPoolManager() {
        mRequestQueue = new LinkedBlockingDeque<>();
        mThreadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_TIME, TimeUnit.SECONDS, new ArrayBlockingQueue<>(ARRAY_BLOCKING_QUEUE_CAPACITY),
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                        // Rejected tasks are not dropped: they go back to the unbounded deque and
                        // the loop submits them again later. put does not block here because the
                        // deque has no capacity limit.
                        ThreadPoolManager.this.addTask(runnable);
                    }
                });
        // The field initialiser for mCoreThread has already run by this point, even though it
        // appears lower in the class, so a non-null loop is submitted. From here on it holds one
        // core thread for good.
        mThreadPoolExecutor.execute(mCoreThread);
    }

    public static synchronized ThreadPoolManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ThreadPoolManager();
        }
        return INSTANCE;
    }

    private Runnable mCoreThread = new Runnable() {
        Runnable runnable = null;

        @Override
        public void run() {
            while (true) {
                try {
                    // Blocks until a task arrives, so the loop sits idle rather than spinning when
                    // the deque is empty.
                    runnable = mRequestQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mThreadPoolExecutor.execute(runnable);
            }
        }
    };

    public void addTask(Runnable runnable) {
        try {
            mRequestQueue.put(runnable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
