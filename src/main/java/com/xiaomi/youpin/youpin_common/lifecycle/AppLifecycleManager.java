package com.xiaomi.youpin.youpin_common.lifecycle;

import android.app.Activity;
import android.app.LocalActivityManager;

import com.xiaomi.youpin.common.util.Utils;

/**
 * The store's view of the app's lifecycle: the activity in front (as the common library's
 * activity stack records it) and the app-level listeners, which the store's lifecycle manager
 * (miot.store.common.AppLifecycleManager) calls on enter, background and quit.
 */
public class AppLifecycleManager {

    private static AppLifecycleManager sInstance;

    private AppLifecycleManager() {
    }

    public static synchronized AppLifecycleManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppLifecycleManager();
        }
        return sInstance;
    }

    /** The activity in front, or null when none is started. */
    public Activity getCurrentActivity() {
        return Utils.getTopActivity();
    }

    /** The app keeps no LocalActivityManager: null. */
    public LocalActivityManager getLocalActivityManager() {
        return null;
    }

    public void registerAppLifecycleListener(final AppLifecycleListener listener) {
        com.xiaomi.miot.store.common.AppLifecycleManager.getInstance().registerAppLifecycleListener(
                new com.xiaomi.miot.store.common.AppLifecycleManager.AppLifecycleListener() {
                    @Override
                    public void onEnter() {
                        listener.onEnter();
                    }

                    @Override
                    public void onQuit() {
                        listener.onQuit();
                    }

                    @Override
                    public void onBackground() {
                        listener.onBackground();
                    }
                });
    }
}
