/*
 * Keeps a background service whose Timer fires every 120 seconds. While an activity of a fixed
 * package is on top of the task stack, each tick refreshes plugin info from the cloud; otherwise
 * the tick sends the service an exit event. On the HandlerService worker thread, the exit event
 * runs the plugin provider's update-at-exit pass, then deletes the provider's local-plugin URI,
 * then stops the service if no other intent is queued. The check-alive event only logs; its job is
 * to bring the service up.
 */
package com.xiaomi.shop2.service;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.plugin.PluginInfoManager;
import com.xiaomi.shop2.plugin.provider.PluginLoad;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.PreferenceUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 插件信息更新service
 */
public class PluginUpdateService extends HandlerService {
    private static final String TAG = "PluginUpdateService";

    /**
     * Used only on the very first run, as recorded by a preference flag; later runs start the
     * timer immediately.
     */
    private static final long DURATION_DELAYED_FIRST_TIME = 30 * 1000;

    public static final String EVENT_TYPE = "event_type";
    public static final int EVENT_CHECK_ALIVE = 1;
    public static final int EVENT_EXIT = 2;

    private PluginInfoManager mPluginInfoManager;
    /**
     * Timer tasks run on the Timer's own thread, not the HandlerService worker; onDestroy cancels
     * it.
     */
    private Timer mTimer = new Timer();

    public PluginUpdateService() {
        super("PluginUpdateService");
    }

    /**
     * 启动插件信息更新service
     */
    public static void startPluginUpdateService() {
        startPluginUpdateService(EVENT_CHECK_ALIVE);
    }

    private static void startPluginUpdateService(int event) {
        Intent intent = new Intent();
        intent.setPackage(ShopApp.instance.getPackageName());
        intent.setClass(ShopApp.instance, PluginUpdateService.class);
        intent.putExtra(EVENT_TYPE, event);
        try {
            ShopApp.instance.startService(intent);
        } catch (RuntimeException e) {
            // since API 26 a process in the background may not start a service; the next check does
            Log.e(TAG, "startPluginUpdateService failed.", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mPluginInfoManager = PluginInfoManager.getInstance();
        // The first tick comes after getScheduleDelayedTime(), then ticks repeat at a fixed
        // 120,000 ms delay.
        mTimer.schedule(new PluginUpdateTimerTask(), getScheduleDelayedTime(), 120000L);
    }

    @Override
    public void onDestroy() {
        mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent without the extra yields -1 and falls through to the unknown-event branch.
        int event = intent.getIntExtra(EVENT_TYPE, -1);
        Log.d(TAG, "the event type is:%s.", event);
        switch (event) {
            case EVENT_CHECK_ALIVE:
                Log.d(TAG, "check alive.");
                break;

            case EVENT_EXIT:
                downloadPluginAfterExitAtWifi();
                clearPluginsNoUsed();
                // Placed last so the stop is queued behind the cleanup; it takes effect only if no
                // other intent is waiting.
                stopHandlerServiceWhenNoEvent();
                break;

            default:
                Log.d(TAG, "get an unknow event:%s.", event);
                break;
        }
    }

    private void downloadPluginAfterExitAtWifi(){
        Log.d(TAG,"start downloadPluginAfterExitAtWifi.");
        ContentResolver cr = getContentResolver();
        // The provider reads the "update_at_exit" query parameter; the ContentValues are empty
        // because the URI carries the request.
        Uri uri = PluginLoad.URI_ALL_PLUGIN_CLOUD.buildUpon()
                .appendQueryParameter("update_at_exit", "true").build();
        cr.update(uri, new ContentValues(), null, null);

        Log.d(TAG,"end downloadPluginAfterExitAtWifi.");
    }

    private void clearPluginsNoUsed() {
        Log.d(TAG, "start clearPluginsNoUsed.");
        ContentResolver cr = getContentResolver();
        cr.delete(PluginLoad.URI_ALL_PLUGIN_LOCAL, null, null);
        Log.d(TAG, "end clearPluginsNoUsed.");
    }

    private long getScheduleDelayedTime() {
        long delay = 0;
        // The preference defaults to true, so the first call returns 30,000 ms and sets it to
        // false; every later call returns 0.
        boolean isFirstTime = PreferenceUtil.getBooleanPref(ShopApp.instance,
                "pref_key_plugin_update_first_run", true);

        if (isFirstTime) {
            delay = DURATION_DELAYED_FIRST_TIME;
            PreferenceUtil.setBooleanPref(ShopApp.instance,
                    "pref_key_plugin_update_first_run", false);
        }
        return delay;
    }

    private class PluginUpdateTimerTask extends TimerTask {

        @Override
        public void run() {
            if (isActivityVisible()) {
                Log.d(TAG, "timer: updatePluginFromCloud.");
                mPluginInfoManager.updateAllPluginsFromCloud();
            } else {
                Log.d(TAG, "timer: activity is not visible. clear history and exit.");
                // Each tick that finds no visible activity sends another exit event; this repeats
                // until the service stops and onDestroy cancels the timer.
                startPluginUpdateService(EVENT_EXIT);
            }
        }

        /**
         * Looks only at the single top task from getRunningTasks(1). It returns false when the
         * list is null or empty, or when the top activity belongs to any other package.
         */
        public boolean isActivityVisible() {
            boolean ret = false;
            ActivityManager mActivityManager = (ActivityManager) ShopApp.instance.
                    getSystemService(ACTIVITY_SERVICE);

            ActivityManager.RunningTaskInfo top = null;
            //consider activities from this app
            List<ActivityManager.RunningTaskInfo> taskList = mActivityManager.getRunningTasks(1);
            if (taskList != null && !taskList.isEmpty()) {
                top = taskList.get(0);
            }

            if (null != top
                    && "com.xiaomi.shop".equals(top.topActivity.getPackageName())) {
                ret = true;
            }
            return ret;
        }
    }
}
