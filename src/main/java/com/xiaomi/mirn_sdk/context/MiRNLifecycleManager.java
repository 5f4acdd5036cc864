/*
 * Tracks the most recently resumed activity for code that needs an Activity from outside one; the
 * single shared instance receives lifecycle callbacks, and getCurrentActivity reads what they
 * stored.
 */
package com.xiaomi.mirn_sdk.context;

import android.app.Activity;

import com.xiaomi.shop.view.multitype.lifecycle.SimpleActivityLifeCycleCallbacks;

import java.lang.ref.WeakReference;

/**
 * Keeps the resumed activity, registered with the application by MiRNManager.init.
 */
public class MiRNLifecycleManager extends SimpleActivityLifeCycleCallbacks {

    private static final MiRNLifecycleManager sInstance = new MiRNLifecycleManager();
    /**
     * Held weakly so a stored activity can still be garbage-collected; null until the first
     * resume.
     */
    private WeakReference<Activity> mCurrentActivity;

    public static MiRNLifecycleManager getInstance() {
        return sInstance;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is the stored one, so a late destroy of an older
        // activity keeps the newer one.
        if (getCurrentActivity() == activity) {
            mCurrentActivity = null;
        }
    }
}
