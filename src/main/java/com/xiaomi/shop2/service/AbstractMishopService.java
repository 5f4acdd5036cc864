/*
 * Wraps a platform Service so that subclass logic is driven through the lifecycle callbacks
 * declared here, with the optional hooks left as empty defaults. The parent is held only through a
 * soft reference, so any code here must cope with it having been cleared. When a plugin sync is
 * reported, the parent is stopped and a fresh start of the same service class is requested through
 * the application context.
 */
package com.xiaomi.shop2.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.Log;

import java.lang.ref.SoftReference;

/**
 * used in Service.
 * when a new version of plugin is synced, restart the service.
 */
public abstract class AbstractMishopService {
    private static final String TAG = "AbstractMishopService";
    /**
     * Soft reference, so get() can return null once the parent is collected;
     * onNewVersionPluginSynced checks for that before use.
     */
    protected SoftReference<Service> mParent;

    public AbstractMishopService(Service parent) {
        mParent = new SoftReference<Service>(parent);
    }

    public abstract void onCreate();

    public abstract int onStartCommand(Intent intent, int flags, int startId);

    public abstract void onDestroy();

    /**
     * 设置service每次实例化的时间间距
     */
    public abstract long getUpdateInterval();

    public void onTrimMemory(int level) {
    }

    public void onLowMemory() {
    }

    public void onNewVersionPluginSynced(){
        Service parent = mParent.get();
        if(parent != null) {
            Log.d(TAG,"onNewVersionPluginSynced, restart the service.");
            // The intent targets the parent's runtime class, so a subclass instance restarts its
            // own concrete service rather than a fixed one.
            Intent intent = new Intent(ShopApp.instance, parent.getClass());
            parent.stopSelf();
            ShopApp.instance.startService(intent);
        } else {
            Log.d(TAG,"onNewVersionPluginSynced, but the mParent is null.");
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onTaskRemoved(Intent rootIntent) {
    }
}
