/*
 * Tracks whether the app has entered, gone to the background or quit by counting live activities
 * through Android activity lifecycle callbacks. Delayed messages on the main thread debounce each
 * change. When the count reaches zero, a quit check runs 5 seconds later, and an activity created
 * after a quit triggers enter. A close-system-dialogs broadcast starts a background timer that any
 * activity resume cancels. Each lifecycle event is also forwarded to callbacks registered for that
 * one activity, and nothing runs until initial has been called with the Application.
 */
package com.xiaomi.miot.store.common;

import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.xiaomi.youpin.log.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * @see android.app.Application.ActivityLifecycleCallbacks
 */
@Deprecated
public class AppLifecycleManager {
    static final String TAG = "AppLifecycleManager";
    static final int MSG_APP_QUIT = 0x01;
    static final int MSG_APP_ONBACKGROUND = 0x02;
    static final int TIME_ACTIVITY_QUIT = 5 *1000;  //当所有acitivity onDestroy时，delay5000去判断是否app退出了
    /**
     * Delay between a close-system-dialogs broadcast and the background notification; an activity
     * resume within this window cancels it.
     */
    static final int TIME_ACTIVITY_ONBACKGROUND = 5 *1000;

    /**
     * Local broadcast actions sent after the matching listener callbacks, so receivers must
     * register through LocalBroadcastManager to get them.
     */
    public static final String APP_ENTER_BROADCAST = "app_enter_broadcast";
    public static final String APP_QUIT_BROADCAST = "app_quit_broadcast";
    public static final String APP_ON_BACKGROUND = "app_on_background";

    Application mApplication;
    /**
     * Clamped in the callbacks so it never stays negative, and it is at least 1 right after any
     * creation.
     */
    private int mActivityCreatedCount = 0; //onCreate + 1； onDestroy - 1

    /**
     * Set only by the delayed quit message and cleared by the next activity creation, which is
     * what makes that creation report an enter; it starts false, so the first activity after
     * initial reports no enter unless the initial quit timer already fired.
     */
    private boolean mIsAppQuit = false;
    private boolean mIsAppOnBackground = false;

    private final BroadcastReceiver mBaseActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast restarts the timer, so repeated broadcasts push the background
            // notification back by another 5 seconds.
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                mMainHandler.removeMessages(MSG_APP_ONBACKGROUND);
                mMainHandler.sendEmptyMessageDelayed(MSG_APP_ONBACKGROUND,TIME_ACTIVITY_ONBACKGROUND);
            }
        }
    };
    private final IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

    /**
     * All three methods are called on the main thread, from lifecycle callbacks or from the
     * main-looper handler.
     */
    public interface AppLifecycleListener {
        /**
         * app从后台到前台
         */
        void onEnter();

        /**
         * app退出
         */
        void onQuit();

        /**
         * app回到后台
         */
        void onBackground();
    }

    /**
     * Called from last registered to first; a listener already in the list is not added again.
     */
    List<AppLifecycleListener> mAppLifecycleListeners = new ArrayList<>();
    /**
     * Weak keys let an entry go once its activity is unreachable; onActivityDestroyed also removes
     * it explicitly.
     */
    Map<Activity,  List<ActivityLifecycleCallbacks>> mActivityLifecycleCallbackMap = new WeakHashMap<>();

    /**
     * Bound to the main looper so quit and background messages are handled on the UI thread, the
     * same thread as the lifecycle callbacks that cancel them.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_APP_QUIT:
                    // The count is checked again on delivery, so the quit is reported only when no
                    // activity is alive. For example, the message that initial posts fires after 5
                    // seconds with the count at 0 if no activity was created in that time.
                    if (mActivityCreatedCount <= 0) {
                        //app quit
                        LogUtils.d(TAG, "IsAppQuit");
                        mIsAppQuit = true;
                        appQuit();
                    }
                    break;
                case MSG_APP_ONBACKGROUND:
                    // Unconditional, because a resume within the delay has already removed this
                    // message.
                    mIsAppOnBackground = true;
                    appOnBackground();
                    break;
                default:
                    break;
            }
        }
    };


    private AppLifecycleManager() {
    }


    private static AppLifecycleManager __INSTANCE__;

    /**
     * 当前线程同步锁
     */
    public static synchronized AppLifecycleManager getInstance() {
        if (__INSTANCE__ == null) {
            synchronized (AppLifecycleManager.class) {
                __INSTANCE__ = new AppLifecycleManager();
            }
        }
        return __INSTANCE__;
    }

    public synchronized void registerAppLifecycleListener(AppLifecycleListener listener) {
        // Duplicates are detected with equals.
        if (mAppLifecycleListeners.contains(listener)) {
            return;
        }
        mAppLifecycleListeners.add(listener);
    }

    public synchronized void unregisterAppLifecycleListener(AppLifecycleListener listener) {
        mAppLifecycleListeners.remove(listener);
    }

    /**
     * No duplicate check here, so the same callback registered twice is invoked twice for each
     * event.
     */
    public synchronized void registerActivityLifecycleListener(Activity activity, ActivityLifecycleCallbacks listener) {
        if (activity == null || listener == null) {
            return;
        }

        List<ActivityLifecycleCallbacks> observers = mActivityLifecycleCallbackMap.get(activity);
        if (observers == null) {
            observers = new ArrayList<>();
            mActivityLifecycleCallbackMap.put(activity, observers);
        }

        observers.add(listener);
    }

    public synchronized void unRegisterActivityLifecycleListener(Activity activity, ActivityLifecycleCallbacks listener) {
        if (activity == null || listener == null) {
            return;
        }
        List<ActivityLifecycleCallbacks> observers = mActivityLifecycleCallbackMap.get(activity);
        if (observers == null) {
            return;
        }

        // The list stays in the map even when empty; onActivityDestroyed drops it.
        observers.remove(listener);
    }

    /**
     * 必须初始化
     */
    public synchronized void initial(Application application) {
        // Only the first call takes effect, and later calls with another Application are ignored.
        if (mApplication != null)
            return;

        LogUtils.d(TAG, "initial");

        mApplication = application;
        mApplication.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);

        // Starts the quit timer at once, so an app that creates no activity within 5 seconds is
        // reported as quit.
        mMainHandler.sendEmptyMessageDelayed(MSG_APP_QUIT, TIME_ACTIVITY_QUIT);

        mApplication.registerReceiver(mBaseActivityReceiver, mIntentFilter);
    }

    public boolean isAppQuit() {
        return mIsAppQuit;
    }

    /**
     * Like appQuit and appOnBackground, this does nothing before initial. Iterating from the end
     * means a listener that unregisters itself during its callback does not shift the entries
     * still to be visited.
     */
    private synchronized void appEnter() {
        if (mApplication == null) {
            return;
        }

        LogUtils.d(TAG, "appEnter");
        for (int i = mAppLifecycleListeners.size() - 1; i >= 0; i--) {
            AppLifecycleListener listener = mAppLifecycleListeners.get(i);
            listener.onEnter();
        }

        // Sent after every listener has returned.
        Intent intent = new Intent();
        intent.setAction(APP_ENTER_BROADCAST);
        LocalBroadcastManager.getInstance(mApplication).sendBroadcast(intent);
    }

    private synchronized void appQuit() {
        if (mApplication == null) {
            return;
        }

        LogUtils.d(TAG, "appQuit");

        for (int i = mAppLifecycleListeners.size() - 1; i >= 0; i--) {
            AppLifecycleListener listener = mAppLifecycleListeners.get(i);
            listener.onQuit();
        }

        Intent intent = new Intent();
        intent.setAction(APP_QUIT_BROADCAST);
        LocalBroadcastManager.getInstance(mApplication).sendBroadcast(intent);
    }

    private synchronized void appOnBackground() {
        if (mApplication == null) {
            return;
        }

        LogUtils.d(TAG, "appOnBackground");

        for (int i = mAppLifecycleListeners.size() - 1; i >= 0; i--) {
            AppLifecycleListener listener = mAppLifecycleListeners.get(i);
            listener.onBackground();
        }

        Intent intent = new Intent();
        intent.setAction(APP_ON_BACKGROUND);
        LocalBroadcastManager.getInstance(mApplication).sendBroadcast(intent);
    }




    /**
     * @see android.app.Application.ActivityLifecycleCallbacks
     * ***必须满足onActivityCreated先于onActivityDestroyed
     */
    Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LogUtils.d(TAG, "onActivityCreated:" + activity.getLocalClassName());
            mActivityCreatedCount++;
            if ( mActivityCreatedCount <= 0) {
                mActivityCreatedCount = 1;
            }

            // The flag is read before it is cleared so that only the first creation after a quit
            // reports an enter. Removing the pending quit means a new activity within 5 seconds of
            // the last destroy cancels the quit. For example, if A is destroyed and B is created 2
            // seconds later, neither a quit nor an enter is reported.
            boolean isQuit = mIsAppQuit;
            mIsAppQuit = false;
            mMainHandler.removeMessages(MSG_APP_QUIT);

            if (isQuit) {
                //app enter
                appEnter();
            }

            List<ActivityLifecycleCallbacks> observers = mActivityLifecycleCallbackMap.get(activity);
            if (observers != null) {
                // Per-activity observers are called in reverse order of registration, as with app
                // listeners.
                for (int i = observers.size() - 1; i >= 0; i--) {
                    observers.get(i).onActivityCreated(activity, savedInstanceState);
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            List<ActivityLifecycleCallbacks> observers = mActivityLifecycleCallbackMap.get(activity);
            if (observers != null) {
                for (int i = observers.size() - 1; i >= 0; i--) {
                    observers.get(i).onActivityStarted(activity);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Any resume cancels a pending background notification.
            mIsAppOnBackground = false;
            mMainHandler.removeMessages(MSG_APP_ONBACKGROUND);

            List<ActivityLifecycleCallbacks> observers = mActivityLifecycleCallbackMap.get(activity);
            if (observers != null) {
                for (int i = observers.size() - 1; i >= 0; i--) {
                    observers.get(i).onActivityResumed(activity);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            List<ActivityLifecycleCallbacks> observers = mActivityLifecycleCallbackMap.get(activity);
            if (observers != null) {
                for (int i = observers.size() - 1; i >= 0; i--) {
                    observers.get(i).onActivityPaused(activity);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            List<ActivityLifecycleCallbacks> observers = mActivityLifecycleCallbackMap.get(activity);
            if (observers != null) {
                for (int i = observers.size() - 1; i >= 0; i--) {
                    observers.get(i).onActivityStopped(activity);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            List<ActivityLifecycleCallbacks> observers = mActivityLifecycleCallbackMap.get(activity);
            if (observers != null) {
                for (int i = observers.size() - 1; i >= 0; i--) {
                    observers.get(i).onActivitySaveInstanceState(activity, outState);
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LogUtils.d(TAG, "onActivityDestroyed:" + activity.getLocalClassName());
            // Observers get the destroy event before the entry is removed, so callbacks registered
            // for this activity still see it.
            List<ActivityLifecycleCallbacks> observers = mActivityLifecycleCallbackMap.get(activity);
            if (observers != null) {
                for (int i = observers.size() - 1; i >= 0; i--) {
                    observers.get(i).onActivityDestroyed(activity);
                }
            }
            mActivityLifecycleCallbackMap.remove(activity);

            // When the count reaches zero, the quit check is rescheduled. Removing first keeps a
            // single pending message. For example, if the last activity is destroyed at time t,
            // the quit is reported at t + 5 s unless another activity is created before then.
            mActivityCreatedCount--;
            if (mActivityCreatedCount <= 0) {
                mActivityCreatedCount = 0;

                mMainHandler.removeMessages(MSG_APP_QUIT);
                mMainHandler.sendEmptyMessageDelayed(MSG_APP_QUIT, TIME_ACTIVITY_QUIT);
            }
        }


    };

}
