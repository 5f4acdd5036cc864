package com.xiaomi.jr;

import android.content.Context;

import com.xiaomi.jr.api.ApiFactory;

/**
 * Work done ahead of the first page once a process: the app's API client (its HTTP cache
 * included) is made before a page asks for it.
 */
public class PreloadManager {
    private static boolean sPreloaded;

    public static synchronized void preload(Context context) {
        if (!sPreloaded) {
            sPreloaded = true;
            ApiFactory.getInstance();
        }
    }
}
