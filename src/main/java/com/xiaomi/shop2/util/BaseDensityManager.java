/*
 * Records an activity's display density and densityDpi, then later writes those recorded values
 * back into the activity's DisplayMetrics. getInstance builds a new manager on each call and
 * captures the values at once; resetDensity restores from that capture.
 */
package com.xiaomi.shop2.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;

import com.dorleno.ypdbase.utils.LogUtils;

public class BaseDensityManager {
    public static String TAG = "BaseDensityManager";

    /**
     * -1 marks a value that was never captured, either because the activity was null or because
     * reading the metrics failed.
     */
    public float density = -1;
    public int densityDpi = -1;

    public BaseDensityManager() {
    }

    public static BaseDensityManager getInstance(FragmentActivity activity) {

        BaseDensityManager manager = new BaseDensityManager();
        manager.initDensity(activity);
        return manager;
    }

    /**
     * Reads through getBaseContext, the same context that resetDensity writes to, so both work on
     * the same metrics source.
     */
    public void initDensity(FragmentActivity activity) {
        if (activity != null) {
            try {
                Resources resources = activity.getBaseContext().getResources();
                DisplayMetrics metrics = resources.getDisplayMetrics();
                density = metrics.density;
                densityDpi = metrics.densityDpi;
                LogUtils.d(TAG, "initDensity:---density=" + density + "-------densityDpi=" + densityDpi);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Assigns into the metrics object returned by getDisplayMetrics; a null activity does nothing.
     */
    public void resetDensity(FragmentActivity activity) {
        if (activity != null) {
            try {
                Resources resources = activity.getBaseContext().getResources();
                DisplayMetrics metrics = resources.getDisplayMetrics();
                LogUtils.d(TAG, "resetDensity:" + "记录中的---density=" + density + "-------densityDpi=" + densityDpi);
                LogUtils.d(TAG, "resetDensity 恢复前baseContext:---density=" + metrics.density + "-------densityDpi=" + metrics.densityDpi);
                //进行还原
                if (density != -1) {
                    metrics.density = density;
                }
                if (densityDpi != -1) {
                    metrics.densityDpi = densityDpi;
                }
                LogUtils.d(TAG, "resetDensity 恢复后baseContext:---density=" + metrics.density + "-------densityDpi=" + metrics.densityDpi);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
