package com.xiaomi.shop;

import android.app.Application;
import android.content.Context;

/**
 * The legacy screens' name for the application (the smallest version they need, written by the
 * shop-old part until the start-chain part lands its own): the running application's context and
 * whether this is a debug build.
 */
public class ShopApp {

    private static Context sContext;

    public static Context getContext() {
        if (sContext == null) {
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                sContext = app;
            } catch (Exception e) {
                return null;
            }
        }
        return sContext;
    }

    public static boolean isUserDebug() {
        return BuildConfig.DEBUG;
    }
}
