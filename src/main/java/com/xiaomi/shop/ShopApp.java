package com.xiaomi.shop;

import android.content.Context;

/**
 * The legacy screens' name for the application: the one application is
 * {@link com.xiaomi.shop2.ShopApp}, this gives its older static entry points.
 */
public class ShopApp {
    private static ShopPushMessageReceiver.PushMsgHandler sPushMsgHandler;

    /** The legacy push receiver's handler, made on first use (receivers run on the main thread). */
    public static synchronized ShopPushMessageReceiver.PushMsgHandler getPushMsgHandler() {
        if (sPushMsgHandler == null) {
            sPushMsgHandler = new ShopPushMessageReceiver.PushMsgHandler();
        }
        return sPushMsgHandler;
    }

    public static Context getContext() {
        return com.xiaomi.shop2.ShopApp.instance;
    }

    public static boolean isUserDebug() {
        return com.xiaomi.shop2.ShopApp.isUserDebug();
    }

    public static void initPush() {
        com.xiaomi.shop2.ShopApp.initPush();
    }
}
