package com.xiaomi.mirn_sdk.context;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the resumed activity, registered with the application by MiRNManager.init.
 */
public class MiRNLifecycleManager implements Application.ActivityLifecycleCallbacks {

    private static final MiRNLifecycleManager sInstance = new MiRNLifecycleManager();
    private WeakReference<Activity> mCurrentActivity;

    public static MiRNLifecycleManager getInstance() {
        return sInstance;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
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
        if (getCurrentActivity() == activity) {
            mCurrentActivity = null;
        }
    }
}
