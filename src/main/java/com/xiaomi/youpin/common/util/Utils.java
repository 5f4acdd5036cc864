/*
 * Tracks live Activities in the order they were last created or resumed, so getTopActivity can
 * return the most recent one that is not finishing. CALLBACKS feeds the list once registered on an
 * Application, and weak references keep the list from holding Activities alive.
 */
package com.xiaomi.youpin.common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * 记录前台 Activity 栈（由 BaseCommonHelper.initCommon 注册）
 */
public class Utils {

    /**
     * Newest entry at the end; only touched inside the synchronized methods, so the class lock
     * guards it.
     */
    private static final LinkedList<WeakReference<Activity>> sActivities = new LinkedList<>();

    static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            setTop(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setTop(activity);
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
            remove(activity);
        }
    };

    public static void register(Application application) {
        // Unregistering first leaves a single registration when register is called more than once.
        application.unregisterActivityLifecycleCallbacks(CALLBACKS);
        application.registerActivityLifecycleCallbacks(CALLBACKS);
    }

    private static synchronized void setTop(Activity activity) {
        // Removing first keeps each Activity in the list once and also drops references whose
        // Activity has been collected.
        remove(activity);
        sActivities.addLast(new WeakReference<>(activity));
    }

    private static synchronized void remove(Activity activity) {
        sActivities.removeIf(ref -> ref.get() == null || ref.get() == activity);
    }

    public static synchronized Activity getTopActivity() {
        // Scans from the newest entry, skipping collected or finishing Activities; null when none
        // remain.
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            Activity a = sActivities.get(i).get();
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }
}
