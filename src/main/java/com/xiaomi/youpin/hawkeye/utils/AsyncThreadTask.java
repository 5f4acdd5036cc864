/*
 * Static helpers built on one shared single-thread scheduler and a main-looper Handler; all
 * background jobs, periodic or one-shot, therefore run one at a time in submission order.
 */
package com.xiaomi.youpin.hawkeye.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * APM 的线程：后台定时任务与切回主线程
 */
public class AsyncThreadTask {

    private static final ScheduledExecutorService sScheduler = Executors.newSingleThreadScheduledExecutor();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /** 立即执行一次，之后每隔 periodMillis 执行 */
    public static ScheduledFuture<?> scheduledExecute(Runnable runnable, long periodMillis) {
        // The period is floored at 1 ms because scheduleAtFixedRate rejects a period of zero or
        // less; for example, 0 becomes 1.
        return sScheduler.scheduleAtFixedRate(runnable, 0, Math.max(1, periodMillis), TimeUnit.MILLISECONDS);
    }

    public static void execute(Runnable runnable) {
        sScheduler.execute(runnable);
    }

    public static void executeDelayedToUI(Runnable runnable, long delayMillis) {
        sMainHandler.postDelayed(runnable, delayMillis);
    }
}
