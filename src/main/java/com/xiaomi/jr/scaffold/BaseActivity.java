package com.xiaomi.jr.scaffold;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the module's own screens. postForeground runs work (such as showing a dialog) at once
 * while the screen is in front, else when it next comes to the front.
 */
public class BaseActivity extends FragmentActivity {
    private final List<Runnable> mForegroundTasks = new ArrayList<>();
    private boolean mInForeground;

    public void postForeground(Runnable task) {
        if (mInForeground) {
            task.run();
        } else {
            mForegroundTasks.add(task);
        }
    }

    public boolean isInForeground() {
        return mInForeground;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mInForeground = true;
        List<Runnable> tasks = new ArrayList<>(mForegroundTasks);
        mForegroundTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    @Override
    protected void onPause() {
        mInForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mForegroundTasks.clear();
        super.onDestroy();
    }
}
