/*
 * Shows toasts from any thread by posting them to a Handler on the main looper. Each toast uses
 * the application context held by MiRNEnvManager.
 */
package com.xiaomi.mirn.env.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.xiaomi.mirn.env.MiRNEnvManager;

/**
 * Short and long toasts of the RN debug pages, shown on the main thread.
 */
public class MiRNToastUtils {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        final Application app = MiRNEnvManager.getInstance().getAppContext();
        // Until that manager has an application context, toasts are dropped silently.
        if (app == null) {
            return;
        }
        // Posting always queues the toast, even on the main thread, so it shows after the current
        // message is handled.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, text, duration).show();
            }
        });
    }
}
