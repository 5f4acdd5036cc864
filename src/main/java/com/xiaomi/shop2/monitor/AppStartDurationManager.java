/*
 * Collects System.nanoTime stamps for cold start, splash screen and homepage load, and
 * reportToOneTrack turns them into millisecond durations measured up to the moment it is called.
 * Reporting needs setAppColdStartTime first; without it reportToOneTrack returns at once. Each
 * report clears isAppStart, so a later call does nothing until the cold start time is set again.
 * The event is tracked only when cold start monitoring is on, no privacy dialog was flagged and
 * every duration is non-negative.
 */
package com.xiaomi.shop2.monitor;

import com.xiaomi.shop2.onetrack.MonitorManager;
import com.xiaomi.shop2.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录App启动时长的类
 */
public class AppStartDurationManager {
    private static AppStartDurationManager INSTANCE;

    private long mAppColdStartTime;
    private long mSplashStartTime;
    private long mSplashEndTime;
    private boolean isAppStart;
    private boolean isSplashStart;
    private long mHomepageLoadStartTime;
    /**
     * Divisor from nanoseconds to milliseconds.
     */
    private static final long NANOTIME_DIV = 1000000L;

    /**
     * These two flags are static, unlike the time fields; no shown code resets hasPrivacyDialog to
     * false.
     */
    private static boolean needMonitorColdStartState = false;
    private static boolean hasPrivacyDialog = false;
    private static final String TAG = "AppStartDurationManager";

    public static synchronized AppStartDurationManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AppStartDurationManager();
        }
        return INSTANCE;
    }

    /**
     * 设置冷启动时间
     */
    public void setAppColdStartTime(long time) {
        mAppColdStartTime = time;
        isAppStart = true;
    }

    public void setNeedMonitorColdStartState(boolean isNeedMonitorColdStartState) {
        needMonitorColdStartState = isNeedMonitorColdStartState;
    }

    public void setHasPrivacyDialog() {
        hasPrivacyDialog = true;
    }

    /**
     * 设置开屏页开始时间
     */
    public void setSplashStartTime(long time) {
        mSplashStartTime = time;
        isSplashStart = true;
    }

    /**
     * 设置开屏页结束时间
     */
    public void setSplashEndTime(long time) {
        mSplashEndTime = time;
    }

    /**
     * 设置首页开始加载时间
     */
    public void setHomepageLoadStartTime(long time) {
        mHomepageLoadStartTime = time;
    }

    public void reportToOneTrack() {
        if (!isAppStart) {
            return;
        }
        // Both durations run to the current time, so the result depends on when this method is
        // called.
        long totalDuration = (System.nanoTime() - mAppColdStartTime) / NANOTIME_DIV;
        long homepageLoadDuration = (System.nanoTime() - mHomepageLoadStartTime) / NANOTIME_DIV;

        long splashDuration = 0;
        if (isSplashStart) {
            // Splash time counts only when setSplashStartTime was called and the end is later than
            // the start; otherwise it stays 0.
            if (mSplashEndTime - mSplashStartTime > 0) {
                splashDuration = (mSplashEndTime - mSplashStartTime) / NANOTIME_DIV;
            }
        }
        //冷启动时长（不含广告） = 冷启动时长（含广告） - 闪屏页时长（含广告）
        long durationWithNoSplash = totalDuration - splashDuration;
        // Example: total 2500 ms, splash 800 ms gives 1700; a splash of 2500 ms or more gives -1,
        // which then fails the check below so nothing is tracked.
        if (durationWithNoSplash <= 0) {
            durationWithNoSplash = -1;
        }
        if (needMonitorColdStartState && !hasPrivacyDialog) {
            if (totalDuration >= 0 && homepageLoadDuration >= 0 && splashDuration >= 0 && durationWithNoSplash >= 0) {
                if (MonitorManager.getInstance() != null) {
                    HashMap<String, Object> eventMap = new HashMap<>();
                    eventMap.put("totalDuration", totalDuration);
                    eventMap.put("splash_duration", splashDuration);
                    eventMap.put("homepage_load_time", homepageLoadDuration);
                    eventMap.put("duration_with_noSplash", durationWithNoSplash);
                    MonitorManager.getInstance().track("mishop_cold_start_duration", eventMap);
                    // The splash flag is cleared only after a successful track; a skipped report
                    // leaves it set.
                    isSplashStart = false;

                    for (Map.Entry<String, Object> entry : eventMap.entrySet()) {
                        Log.d(TAG, entry.getKey() + ":" + entry.getValue());
                    }
                }
            }
        }
        // Cleared whether or not the event was sent.
        isAppStart = false;
    }
}
