package com.xiaomi.jr.login;

import android.app.Activity;

import com.xiaomi.jr.mipush.MiPushUtils;

/**
 * What follows a login made from a finance screen: the user's push subscription comes back (a
 * logout drops it), then the caller's follow-up runs.
 */
public class LoginHelper {
    public static void handleLogin(Activity activity, boolean success, Runnable next) {
        if (success) {
            MiPushUtils.subscribe(activity.getApplicationContext());
        }
        if (next != null) {
            next.run();
        }
    }
}
