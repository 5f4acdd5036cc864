/*
 * Keeps a process-wide list of activities in the order they were added, so callers can get the
 * newest one (optionally the newest that matches a filter) or finish them all. Nothing is recorded
 * until a qualifying activity is added. When Constants.IS_SDK_BUILD is set, that means a
 * BaseActivity or a class under com.xiaomi.jr or com.xiaomi.loan; otherwise any activity
 * qualifies. finishAllActivities finishes entries newest first, empties the list and turns
 * recording off, so the gate applies again.
 */
package com.xiaomi.jr.scaffold;

import android.app.Activity;

import com.xiaomi.jr.common.utils.Constants;
import com.xiaomi.jr.common.utils.Filter;
import com.xiaomi.jr.common.utils.MiuiUtil;

import java.util.ArrayList;
import java.util.List;

public class MiFiActivityManager {
    /**
     * Created eagerly when the class loads; get always returns this same instance.
     */
    private static MiFiActivityManager sInstance = new MiFiActivityManager();

    // 在遇到本应用的Activity之前不记录
    private boolean mBeginRecord;
    /**
     * Ordered oldest to newest, so the last element is the top activity. Each activity is held at
     * most once.
     */
    private final ArrayList<Activity> mActivities = new ArrayList<>();

    public static MiFiActivityManager get() {
        return sInstance;
    }

    /**
     * Example in an SDK build: a host activity named outside the two prefixes is ignored. Once a
     * BaseActivity arrives, recording stays on, and later host activities are recorded too.
     * Duplicates and activities whose intent MiuiUtil treats as split style are never added.
     */
    public void addActivity(Activity activity) {
        if (!mBeginRecord) {
            String activityName = activity.getClass().getName();
            if (!Constants.IS_SDK_BUILD || activity instanceof BaseActivity || activityName.startsWith("com.xiaomi" +
                    ".jr") || activityName.startsWith("com.xiaomi.loan")) {
                mBeginRecord = true;
            }
        }
        if (mBeginRecord && !mActivities.contains(activity) && !MiuiUtil.isSplitStyleActivity(activity.getIntent())) {
            mActivities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        if (mActivities.contains(activity)) {
            mActivities.remove(activity);
        }
    }

    public Activity getTopActivity() {
        if (mActivities.size() > 0) {
            return mActivities.get(mActivities.size() - 1);
        }
        return null;
    }

    /**
     * Walks from newest to oldest and returns the first activity that passes. A null filter falls
     * back to the plain top. Returns null if the list is empty or nothing passes.
     */
    public Activity getTopActivity(Filter<Activity> filter) {
        if (filter == null) {
            return getTopActivity();
        }
        if (mActivities.size() > 0) {
            for (int i = mActivities.size() - 1; i >= 0; --i) {
                Activity activity = mActivities.get(i);
                if (filter.pass(activity)) {
                    return activity;
                }
            }
        }
        return null;
    }

    public boolean isEmpty() {
        return mActivities.isEmpty();
    }

    public boolean containsActivity(Activity activity) {
        return mActivities.contains(activity);
    }

    /**
     * Returns the internal list itself, not a copy, so changes made through it change the
     * manager's state.
     */
    public List<Activity> getActivities() {
        return mActivities;
    }

    public void finishAllActivities() {
        if (mActivities.size() > 0) {
            for (int i = mActivities.size() - 1; i >= 0; --i) {
                mActivities.get(i).finish();
            }
            // The list is cleared once after the loop, rather than shrunk while iterating by
            // index.
            mActivities.clear();
        }

        // With recording off, the next addActivity must meet the qualifying check again before
        // anything is stored.
        mBeginRecord = false;
    }
}
