/*
 * Forwards resume, pause and destroy events of one Activity to registered observers. The
 * constructor subscribes to the Application, which reports every activity, so each callback
 * compares by identity. On destroy it notifies, unregisters itself, drops the activity and empties
 * the list, ending all delivery.
 */
package com.xiaomi.shop.view.multitype.lifecycle;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityLifecycleObservable extends SimpleActivityLifeCycleCallbacks {

    private Activity mActivity;
    private List<ActivityLifecycleObserver> mObservers = new ArrayList<>();

    public ActivityLifecycleObservable(Activity activity) {
        mActivity = activity;
        mActivity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    public void addObserver(ActivityLifecycleObserver observer) {
        // contains uses equals, so an equal observer is not added twice and gets each event once.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void deleteObserver(ActivityLifecycleObserver observer) {
        mObservers.remove(observer);
    }

    public void clearObservers() {
        mObservers.clear();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        // Events from other activities in the same Application are ignored here.
        if (activity == mActivity) {
            notifyActivityResumed();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        if (activity == mActivity) {
            notifyActivityPaused();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mActivity == activity) {
            notifyActivityDestroyed();
            // Observers hear the destroy event before the list is cleared, and unregistering stops
            // further callbacks for this instance.
            mActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
            mActivity = null;
            clearObservers();
        }
    }

    private void notifyActivityResumed() {
        // An observer that adds or removes observers from its callback makes this loop throw
        // ConcurrentModificationException.
        for (ActivityLifecycleObserver observer : mObservers) {
            observer.onActivityResumed();
        }
    }

    private void notifyActivityPaused() {
        for (ActivityLifecycleObserver observer : mObservers) {
            observer.onActivityPaused();
        }
    }

    private void notifyActivityDestroyed() {
        for (ActivityLifecycleObserver observer : mObservers) {
            observer.onActivityDestroyed();
        }
    }
}
