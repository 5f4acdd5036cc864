/*
 * Android service that hosts a statistics plugin: on creation it loads the plugin class by name
 * through its class loader, builds it with this Service as the constructor argument, and forwards
 * lifecycle and start calls to it as mServiceImpl. Creation, destroy, start and plugin-sync work
 * is posted to AndroidUtil.sLogQueue, while memory, configuration and update-interval calls run on
 * the calling thread. Every forward checks mServiceImpl for null, logging and then falling back to
 * the base class or dropping the call. Clients in the same process can skip the platform start
 * path through the binder returned by onBind.
 */
package com.xiaomi.shop2.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.RemoteException;

import com.xiaomi.shop2.plugin.BasePluginService;
import com.xiaomi.shop2.plugin.PluginInfoManager;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.Log;

public class StatisticsService extends BasePluginService {
    private static final String PLUGIN_ID = "163";
    private static final String PLUGIN_CLASS_PATH = "com.xiaomi.shop.plugin.mobileStats.StatisticsService";

    /**
     * Written on the log queue thread in loadClassAndOnCreate and read from lifecycle callbacks
     * such as onLowMemory on the main thread; volatile makes the assignment visible across those
     * threads.
     */
    protected volatile AbstractMishopService mServiceImpl;
    private static final String TAG = "StatisticsService";

    /**
     * doQuickStartService calls onStartCommand directly with flags and startId of 0, so the work
     * is still posted to the log queue, only without a platform start.
     */
    private StatisticsBinder mStatBinder = new StatisticsBinder() {

        @Override
        public void doQuickStartService(Intent intent) throws RemoteException {
            StatisticsService.this.onStartCommand(intent, 0, 0);
        }
    };

    @Override
    protected void onLoadPluginSuccess() {

    }

    @Override
    protected String getPluginId() {
        // Same value as PLUGIN_ID.
        return "163";
    }

    @Override
    public void onCreate() {
        // Plugin loading and creation run on the log queue thread.
        AndroidUtil.sLogQueue.postRunnable(new Runnable() {

            @Override
            public void run() {
                PluginInfoManager.getInstance().getPluginInfo(PLUGIN_ID, null);
                // The base onCreate runs here on the queue thread, after the plugin info lookup
                // and before the plugin class is loaded, not during the platform's onCreate call.
                StatisticsService.super.onCreate();
                loadClassAndOnCreate();
            }
        });
    }

    private void loadClassAndOnCreate() {
        try {
            // Any failure here, whether the class is missing, has no Service constructor, throws
            // while constructing or is not an AbstractMishopService, is caught and leaves
            // mServiceImpl null, so every later forward only logs.
            Class<?> serviceCls = getClassLoader().loadClass(PLUGIN_CLASS_PATH);
            mServiceImpl = (AbstractMishopService) serviceCls.getConstructor(Service.class)
                    .newInstance(this);
        } catch (Exception e) {
            Log.e(TAG, "fatal error: load classPath failed, exit.", e);
        }

        if (mServiceImpl != null) {
            mServiceImpl.onCreate();
        } else {
            Log.e(TAG, "onCreate: mServiceImpl is null.");
        }
    }

    @Override
    public void onDestroy() {
        AndroidUtil.sLogQueue.postRunnable(new Runnable() {

            @Override
            public void run() {
                if (mServiceImpl != null) {
                    mServiceImpl.onDestroy();
                } else {
                    Log.e(TAG, "onDestroy: mServiceImpl is null.");
                }
                // The base onDestroy runs after the plugin's, both on the queue thread.
                StatisticsService.super.onDestroy();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mStatBinder;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        AndroidUtil.sLogQueue.postRunnable(new Runnable() {

            @Override
            public void run() {
                if (mServiceImpl != null) {
                    mServiceImpl.onStartCommand(intent, flags, startId);
                } else {
                    Log.e(TAG, "onStartCommand: mServiceImpl is null.");
                }
            }
        });
        // Returned at once, before the posted work runs; START_STICKY asks the platform to
        // recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    protected void onNewVersionPluginSynced() {
        AndroidUtil.sLogQueue.postRunnable(new Runnable() {

            @Override
            public void run() {
                if (mServiceImpl != null) {
                    mServiceImpl.onNewVersionPluginSynced();
                } else {
                    Log.e(TAG, "onNewVersionPluginSynced: mServiceImpl is null.");
                }
            }
        });
    }

    @Override
    public long getUpdateInterval() {
        // Runs on the caller's thread, so the plugin may not exist yet; the base class interval is
        // returned then.
        if(mServiceImpl != null){
            return mServiceImpl.getUpdateInterval();
        }else{
            Log.e(TAG, "getUpdateInterval: mServiceImpl is null.");
            return super.getUpdateInterval();
        }
    }

    @Override
    protected boolean needUpdateScheduled() {
        return false;
    }

    @Override
    public void onLowMemory() {
        // When the plugin exists it alone handles the call and the base onLowMemory runs only in
        // the null case; onConfigurationChanged and onTrimMemory below follow the same pattern.
        if(mServiceImpl != null){
            mServiceImpl.onLowMemory();;
        }else{
            Log.e(TAG, "onLowMemory: mServiceImpl is null.");
            super.onLowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(mServiceImpl != null){
            mServiceImpl.onConfigurationChanged(newConfig);;
        }else{
            Log.e(TAG, "onConfigurationChanged: mServiceImpl is null.");
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        if(mServiceImpl != null){
            mServiceImpl.onTrimMemory(level);;
        }else{
            Log.e(TAG, "onTrimMemory: mServiceImpl is null.");
            super.onTrimMemory(level);
        }
    }

}
