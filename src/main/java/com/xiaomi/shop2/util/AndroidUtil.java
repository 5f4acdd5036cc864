package com.xiaomi.shop2.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.xiaomi.shop2.ShopApp;

/**
 * 主线程与后台串行队列。
 */
public class AndroidUtil {

    /**
     * A serial queue: runnables run one after another on its own thread.
     */
    public static class DispatchQueue {
        public final Handler handler;

        public DispatchQueue(String name) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
        }

        public void postRunnable(Runnable runnable) {
            handler.post(runnable);
        }

        public void postRunnable(Runnable runnable, long delay) {
            handler.postDelayed(runnable, delay);
        }

        public void cancelRunnable(Runnable runnable) {
            handler.removeCallbacks(runnable);
        }
    }

    public static final DispatchQueue sStageQueue = new DispatchQueue("stageQueue");
    public static final DispatchQueue sLogQueue = new DispatchQueue("logQueue");
    public static final DispatchQueue sHighestQueue = new DispatchQueue("highestQueue");
    public static final DispatchQueue sPluginQueue = new DispatchQueue("pluginQueue");
    public static final DispatchQueue sPluginInitQueue = new DispatchQueue("pluginInitQueue");
    public static final DispatchQueue sAliveRequestQueue = new DispatchQueue("aliveRequestQueue");
    public static final DispatchQueue sUIHandleQueue = new DispatchQueue("uiHandleQueue");

    private static Handler sUIHandler;

    private static Handler uiHandler() {
        if (sUIHandler == null) {
            sUIHandler = new Handler(Looper.getMainLooper());
        }
        return sUIHandler;
    }

    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    public static void runOnUIThread(Runnable runnable, long delay) {
        if (delay == 0 && Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler().postDelayed(runnable, delay);
        }
    }

    public static void clearRunnable(Runnable runnable) {
        uiHandler().removeCallbacks(runnable);
    }

    public static boolean isIntentAvailable(Intent intent) {
        if (intent == null || ShopApp.instance == null) {
            return false;
        }
        return !ShopApp.instance.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
