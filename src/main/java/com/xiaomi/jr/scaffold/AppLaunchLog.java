/*
 * Records launch milestones as static timestamps from one clock and turns pairs of them into
 * millisecond durations. Callers mark init and splash start and end, and the getters compute the
 * init, splash and whole-launch spans through one shared helper that yields 0 when a mark is
 * missing.
 */
package com.xiaomi.jr.scaffold;

import android.os.SystemClock;

/** misc info logger for launching */
public class AppLaunchLog {

    public static final String TAG = "AppLaunchLog";

    private static long sAppInitStartTime; // 初始化开始时间
    private static long sAppInitEndTime; // 初始化结束时间

    private static long sAppSplashStartTime; // 启动页显示时间
    private static long sAppSplashEndTime; // 启动页关闭时间

    /**
     * Returns SystemClock.uptimeMillis, which pauses in deep sleep, so every mark and span here is
     * on that clock.
     */
    public static long getElapsedRealTime() {
        return SystemClock.uptimeMillis();
    }

    public static void appInitStart() {
        sAppInitStartTime = getElapsedRealTime();
    }

    public static void appInitEnd() {
        sAppInitEndTime = getElapsedRealTime();
    }

    public static long getAppInitTime() {
        return getCost(sAppInitStartTime, sAppInitEndTime);
    }

    public static void appSplashStart() {
        // Only the first call records a time, whereas the init marks are overwritten on each call.
        if (sAppSplashStartTime == 0) {
            sAppSplashStartTime = getElapsedRealTime();
        }
    }

    public static void appSplashEnd() {
        if (sAppSplashEndTime == 0) {
            sAppSplashEndTime = getElapsedRealTime();
        }
    }

    public static long getAppSplashTime() {
        return getCost(sAppSplashStartTime, sAppSplashEndTime);
    }

    /**
     * 获取APP运行的时间开销：从初始化开始到启动页关闭
     *
     * @return 如果未统计会返回0
     */
    public static long getAppTime() {
        return getCost(sAppInitStartTime, sAppSplashEndTime);
    }

    private static long getCost(long start, long end) {
        // A zero field means the mark was never set. For example, start 1000 and end 1500 give
        // 500, and end 900 gives 0.
        if (start == 0 || end == 0) return 0;

        long cost = end - start;

        return cost <= 0 ? 0 : cost;
    }
}
