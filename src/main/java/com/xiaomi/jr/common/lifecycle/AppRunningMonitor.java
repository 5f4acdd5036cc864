/*
 * Tracks whether any activity of the application is visible by counting started minus stopped
 * activities in lifecycle callbacks registered through monitorActivity, and logs each switch
 * between background and foreground.
 */
package com.xiaomi.jr.common.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.xiaomi.jr.common.utils.MifiLog;

/**
 * Utility to determine if this app is running in foreground.
 */
public class AppRunningMonitor {

    private static final String TAG = "AppRunningMonitor";

    /**
     * Number of activities between onStart and onStop; activities already started before
     * monitorActivity is called are never counted.
     */
    private static int mForegroundActivityCount = 0;

    public static void monitorActivity(Application application) {

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                mForegroundActivityCount++;
                // Only the step from 0 to 1 logs, so moving between two activities (the next
                // starts before the previous stops) logs nothing.
                if (mForegroundActivityCount == 1) {
                    MifiLog.d(TAG,"后台->前台");
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                mForegroundActivityCount--;
                // Reaching zero means no activity is visible, which is logged as the switch to
                // background.
                if (mForegroundActivityCount == 0) {
                    MifiLog.d(TAG,"前台->后台");
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public static boolean isAppForeground() {
        return mForegroundActivityCount > 0;
    }

}
