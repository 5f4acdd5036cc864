/*
 * Runs queued Runnables on one background thread that wakes every 100 ms, each after an optional
 * countdown. init creates the shared list and starts the thread, so it must run before exec,
 * remove, clearAll or clear, which otherwise touch null fields. exec adds a CoroutineModel under
 * sLock and notifies the thread. Each update pass counts delays down and runs due tasks on that
 * thread. The thread waits on sLock while the list is empty and exits once clear sets sClearMark.
 */
package com.mi.milink.sdk.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 在独立线程中按固定间隔执行(可延时的)任务
 */
public class JCoroutine {

    /**
     * Pending tasks in insertion order, touched only while holding sLock; each call to init
     * replaces the list.
     */
    static LinkedList<CoroutineModel> sWorkList;
    static Thread sThread;

    /**
     * Guards sWorkList and is the monitor the worker waits on; exec and clear notify it.
     */
    static final Object sLock = new Object();

    /**
     * Sleep between passes in ms, and also the amount taken off each delay per pass, so delays
     * count down in roughly milliseconds.
     */
    static final int FREQUENCY_INTERVAL = 100;
    /**
     * Set by clear and reset by init; once true, the worker returns at its next check instead of
     * waiting or running tasks.
     */
    static boolean sClearMark;

    /**
     * 执行操作列表的实体类
     */
    static class CoroutineModel {
        public float delayTime;
        public Runnable runnable;
    }

    /**
     * 初始化协程执行器
     */
    public static void init() {
        sClearMark = false;
        sWorkList = new LinkedList<CoroutineModel>();
        sThread = new Thread("Milink-Jcoroutione") {
            @Override
            public void run() {
                super.run();
                // The loop ends only by returning on sClearMark; an interrupt is printed and the
                // loop goes on.
                do {
                    try {
                        synchronized (sLock) {
                            if (sWorkList.size() == 0 && !sClearMark) {
                                sLock.wait();
                            }
                        }
                        if (sClearMark) {
                            return;
                        }
                        update();
                        // Sleeping outside the lock lets other threads add or remove tasks between
                        // passes.
                        Thread.sleep(FREQUENCY_INTERVAL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (true);
            }
        };
        sThread.start();
    }

    /**
     * 清空任务列表
     */
    public static void clearAll() {
        synchronized (sLock) {
            sWorkList.clear();
        }
    }

    /**
     * 只终止
     */
    public static void clear() {
        // The flag is set before notify, so the woken worker sees it and returns; the queued tasks
        // stay in the list.
        sClearMark = true;
        synchronized (sLock) {
            sLock.notify();
        }
        try {
            // Waits at most one interval for the worker to exit.
            sThread.join(FREQUENCY_INTERVAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 丢入list并执行
     *
     * @param runnable
     */
    public static void exec(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        exec(runnable, 0);
    }

    /**
     * 延时执行
     *
     * @param runnable
     * @param delayTime
     */
    public static void exec(Runnable runnable, float delayTime) {
        if (runnable == null) {
            return;
        }
        if (delayTime < 0) {
            delayTime = 0;
        }
        synchronized (sLock) {
            CoroutineModel model = new CoroutineModel();
            model.delayTime = delayTime;
            model.runnable = runnable;
            sWorkList.add(model);
            sLock.notify();
        }
    }

    /**
     * 移除链表中相同的runnable
     *
     * @param runnable
     * @return 是否有正常执行
     */
    public static boolean remove(Runnable runnable) {
        if (runnable == null) {
            return false;
        }
        synchronized (sLock) {
            Iterator<CoroutineModel> iterator = sWorkList.iterator();
            while (iterator.hasNext()) {
                CoroutineModel model = iterator.next();
                // Matches by identity and drops every queued entry holding this instance, delayed
                // or not.
                if (model.runnable == runnable) {
                    iterator.remove();
                }
            }
            return true;
        }
    }

    private JCoroutine() {
    }

    /**
     * Due entries are collected and removed only after the loop, which walks a copy so that a
     * running task may change the list.
     */
    private static void update() {
        synchronized (sLock) {
            List<CoroutineModel> removeList = new ArrayList<CoroutineModel>();
            for (CoroutineModel model : new ArrayList<CoroutineModel>(sWorkList)) {
                // Skips entries that a task run earlier in this pass removed through remove or
                // clearAll, since the lock is reentrant on this thread.
                if (!sWorkList.contains(model)) {
                    continue;
                }
                if (model != null && model.runnable != null) {
                    if (model.delayTime <= 0) {
                        // Runs while sLock is held, so a long task blocks every exec, remove and
                        // clearAll until it returns.
                        model.runnable.run();
                        removeList.add(model);
                    } else {
                        // Example: exec(r, 250) goes 250, 150, 50, -50 over three passes, and r
                        // runs on the fourth pass, about 300 ms later.
                        model.delayTime -= FREQUENCY_INTERVAL;
                    }
                } else {
                    return;
                }
            }
            if (removeList.size() > 0) {
                sWorkList.removeAll(removeList);
            }
        }
    }
}
