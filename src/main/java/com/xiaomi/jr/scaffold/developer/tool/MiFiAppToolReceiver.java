/*
 * Handles ACTION_COMMAND broadcasts, for which MiFiAppToolManager registers this receiver only
 * after the tool is verified. config_changed asks MiFiAppController to exit the app, because tool
 * configuration is applied in initDeveloperConfiguration rather than here. http_settings_changed
 * forwards the intent to the HTTP logging interceptor; any other command is only logged.
 */
package com.xiaomi.jr.scaffold.developer.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.jr.http.MifiHttpLoggingInterceptor;
import com.xiaomi.jr.scaffold.app.MiFiAppController;

/**
 * Used to receive command from developer tool.
 */
public class MiFiAppToolReceiver extends BroadcastReceiver {
    private static final String TAG = "MiFiAppToolReceiver";

    private static final String COMMAND_CONFIG_CHANGED = "config_changed";
    private static final String COMMAND_HTTP_SETTINGS_CHANGED = "http_settings_changed";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast is logged with its extras, including commands that are then ignored.
        Log.i(TAG, "received tool configuration changed. extras=" + intent.getExtras());
        String command = intent.getStringExtra(MiFiAppToolManager.EXTRA_COMMAND);
        if (TextUtils.equals(command, COMMAND_CONFIG_CHANGED)) {
            // ask MiFi application to quit.
            MiFiAppController.get().exit();
        } else if (TextUtils.equals(command, COMMAND_HTTP_SETTINGS_CHANGED)) {
            // The whole intent is passed on, so the interceptor reads its own extras from it.
            MifiHttpLoggingInterceptor.get().onSettingsChanged(intent);
        }
    }
}
