/*
 * Reports when the app moves to the foreground or background by counting started Activities: the
 * first start fires onFront on each listener, and the stop that brings the count back to zero
 * fires onBackground. init registers the lifecycle callbacks once; listeners are added and removed
 * through the static methods.
 */
package com.xiaomi.youpin.hawkeye;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 前后台切换监听：按已启动的 Activity 数判断应用在前台还是后台
 */
public class ActivityManager {

    public interface AppStatusListener {
        void onFront();

        void onBackground();
    }

    /**
     * Holds no duplicates; notifications iterate over copies from listeners().
     */
    private static final List<AppStatusListener> sListeners = new ArrayList<>();
    /**
     * Activities started and not yet stopped; above zero means foreground.
     */
    private static int sStartedCount;
    private static boolean sRegistered;

    static synchronized void init(Application application) {
        // Later calls are ignored, so the callbacks are registered only once.
        if (sRegistered) {
            return;
        }
        sRegistered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment means only the 0 to 1 step fires onFront; starting a second
                // Activity while one runs fires nothing.
                if (sStartedCount++ == 0) {
                    for (AppStatusListener l : listeners()) {
                        l.onFront();
                    }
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
                // Only the 1 to 0 step fires onBackground; the > 0 check keeps a stop without a
                // counted start from driving the count negative.
                if (sStartedCount > 0 && --sStartedCount == 0) {
                    for (AppStatusListener l : listeners()) {
                        l.onBackground();
                    }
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

    private static synchronized List<AppStatusListener> listeners() {
        // A copy lets listeners add or remove listeners while being notified without breaking the
        // loop.
        return new ArrayList<>(sListeners);
    }

    public static synchronized void setAppStatusListener(AppStatusListener listener) {
        // Adding a listener that is already present does nothing.
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static synchronized void removeAppStatusListener(AppStatusListener listener) {
        sListeners.remove(listener);
    }

    public static synchronized boolean isFront() {
        return sStartedCount > 0;
    }
}
