package com.xiaomi.shop2.monitor.battery.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.xiaomi.shop2.monitor.battery.CpuUsageMonitor;

/**
 * Registered by CpuUsageMonitor while it runs: each resumed page goes into PageTracker's history,
 * and a page switch takes one extra CPU sample for the new page.
 */
public class AppLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        if (PageTracker.record(activity)) {
            CpuUsageMonitor.getInstance().recordOnce();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
