package com.xiaomi.shop2.monitor.battery.utils;

import android.app.Activity;

import com.xiaomi.shop.view.multitype.lifecycle.SimpleActivityLifeCycleCallbacks;
import com.xiaomi.shop2.monitor.battery.CpuUsageMonitor;

/**
 * Registered by CpuUsageMonitor while it runs: each resumed page goes into PageTracker's history,
 * and a page switch takes one extra CPU sample for the new page.
 */
public class AppLifecycleCallback extends SimpleActivityLifeCycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        if (PageTracker.record(activity)) {
            CpuUsageMonitor.getInstance().recordOnce();
        }
    }
}
