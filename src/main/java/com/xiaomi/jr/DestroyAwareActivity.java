package com.xiaomi.jr;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that knows whether it was destroyed, runs work once it is visible, keeps the "from"
 * its intent was opened with, and hears of a login made from one of its pages. A FragmentActivity,
 * so that its web pages can hold the module's H5 page (web.WebFragment).
 */
public class DestroyAwareActivity extends FragmentActivity {
    public static final String KEY_FROM = "from";

    private boolean mDestroyed;
    private boolean mVisible;
    private final List<Runnable> mPendingVisibleTasks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContextProvider.registerActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVisible = true;
        List<Runnable> tasks = new ArrayList<>(mPendingVisibleTasks);
        mPendingVisibleTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    @Override
    protected void onPause() {
        mVisible = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        mPendingVisibleTasks.clear();
        AppContextProvider.unregisterActivity(this);
        super.onDestroy();
    }

    public boolean isActivityDestroyed() {
        return mDestroyed;
    }

    /** Runs the task now when the activity is visible, else when it next resumes. */
    public void runWhenVisible(Runnable task) {
        if (mVisible) {
            task.run();
        } else if (!mDestroyed) {
            mPendingVisibleTasks.add(task);
        }
    }

    public String getFrom() {
        return getIntent() == null ? null : getIntent().getStringExtra(KEY_FROM);
    }

    /** Called after a login started from this activity succeeded. */
    public void onLoggedIn() {
    }
}
