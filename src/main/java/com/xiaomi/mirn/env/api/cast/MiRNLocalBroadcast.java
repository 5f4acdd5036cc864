/*
 * Sends and receives in-process update notifications through AndroidX LocalBroadcastManager.
 * Receivers register for the EVENT_UPDATE action, and sendUpdateEvent posts an intent with that
 * action carrying the app and module names as extras. Sending takes the application context from
 * MiRNEnvManager, so callers need not pass a context, while registering and unregistering use the
 * context they are given.
 */
package com.xiaomi.mirn.env.api.cast;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.xiaomi.mirn.env.MiRNEnvManager;

public class MiRNLocalBroadcast {

    /**
     * Action string shared by register and send; it is a mutable static, so a receiver registered
     * before a change keeps listening on the old value.
     */
    public static String EVENT_UPDATE = "update";

    public static void registerUpdateEvent(Context context, BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(EVENT_UPDATE);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    public static void unRegisterUpdateEvent(Context context, BroadcastReceiver receiver) {
        // LocalBroadcastManager drops every filter held by this receiver, not only the
        // EVENT_UPDATE one.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static void sendUpdateEvent(String appName, String moduleName) {
        Application application = MiRNEnvManager.getInstance().getAppContext();
        Intent intent = new Intent(EVENT_UPDATE);
        // Receivers read these extras under the keys "appName" and "module".
        intent.putExtra("appName", appName);
        intent.putExtra("module", moduleName);

        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }
}
