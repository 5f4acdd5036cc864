/*
 * Keeps process-wide page state from Android lifecycle callbacks. A started count decides
 * foreground and background, a created count decides quit, and fragment callbacks keep the list of
 * resumed fragments. The singleton registers its activity callbacks on the application when first
 * fetched, if the app instance is already set. Each created FragmentActivity gets the fragment
 * callbacks, including child fragments. Listener changes are synchronized and notifications loop
 * over a copy, so a listener may unregister itself while it is being called.
 */
package com.xiaomi.shop2.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.xiaomi.shop.view.multitype.lifecycle.SimpleActivityLifeCycleCallbacks;
import com.xiaomi.shop2.ShopApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's pages for the spm referrer: the resumed fragments in order (last = on top),
 * and whether the app is in the background; tells listeners when it enters, goes back or quits.
 */
public class AppLifecycleManagerSpmRef {
    private static AppLifecycleManagerSpmRef sInstance;

    public final List<Fragment> mActivityClassList = new ArrayList<Fragment>();
    private final List<AppLifecycleListenerSpmRef> mListeners = new ArrayList<AppLifecycleListenerSpmRef>();
    /** RN pages shown in fragments (RNFragment) counted as pages of the app. */
    public int mActivityCount;
    private int mStartedCount;
    private int mCreatedCount;
    /**
     * Starts true, so the app reads as in the background until the first activity starts.
     */
    private boolean mAppBackground = true;

    public static synchronized AppLifecycleManagerSpmRef getInstance() {
        if (sInstance == null) {
            sInstance = new AppLifecycleManagerSpmRef();
            if (ShopApp.instance != null) {
                sInstance.initial(ShopApp.instance);
            }
        }
        return sInstance;
    }

    private final FragmentManager.FragmentLifecycleCallbacks mFragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment f) {
            // Removing before adding moves a fragment that resumes again to the end. This keeps
            // one entry per fragment, with the most recently resumed last.
            mActivityClassList.remove(f);
            mActivityClassList.add(f);
        }

        @Override
        public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
            mActivityClassList.remove(f);
        }
    };

    private final Application.ActivityLifecycleCallbacks mActivityCallbacks = new SimpleActivityLifeCycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mCreatedCount++;
            if (activity instanceof FragmentActivity) {
                ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(mFragmentCallbacks, true);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Only the step from 0 to 1 reports an entry. Example: page A starts (count 1,
            // onEnter), then page B starts before A stops (count 2, no call).
            if (mStartedCount++ == 0) {
                mAppBackground = false;
                for (AppLifecycleListenerSpmRef l : listeners()) {
                    l.onEnter();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The guard keeps the count from going below zero when a stop arrives for an activity
            // started before registration. Only the step from 1 to 0 reports going to the
            // background.
            if (mStartedCount > 0 && --mStartedCount == 0) {
                mAppBackground = true;
                for (AppLifecycleListenerSpmRef l : listeners()) {
                    l.onBackground();
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // onQuit fires when the last created activity is destroyed, with the same guard
            // against going below zero.
            if (mCreatedCount > 0 && --mCreatedCount == 0) {
                for (AppLifecycleListenerSpmRef l : listeners()) {
                    l.onQuit();
                }
            }
        }
    };

    private AppLifecycleManagerSpmRef() {
    }

    public void initial(Application application) {
        // Unregistering first means a repeated call still leaves a single registration, so events
        // are not counted twice.
        application.unregisterActivityLifecycleCallbacks(mActivityCallbacks);
        application.registerActivityLifecycleCallbacks(mActivityCallbacks);
    }

    public boolean isAppBackground() {
        return mAppBackground;
    }

    public synchronized void registerAppLifecycleListener(AppLifecycleListenerSpmRef listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void unregisterAppLifecycleListener(AppLifecycleListenerSpmRef listener) {
        mListeners.remove(listener);
    }

    private synchronized List<AppLifecycleListenerSpmRef> listeners() {
        return new ArrayList<AppLifecycleListenerSpmRef>(mListeners);
    }
}
