/*
 * Static push registration, subscribe and unsubscribe entry points, each taking an Android Context
 * and returning nothing.
 */
package com.xiaomi.jr.mipush;

import android.content.Context;

public class MiPushUtils {
    public static void registerPush(Context context) {}
    public static void unsubscribe(Context context) {}
    public static void subscribe(Context context) {}
}
