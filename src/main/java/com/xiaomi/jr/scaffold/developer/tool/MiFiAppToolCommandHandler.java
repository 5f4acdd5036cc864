/*
 * Routes developer-tool command strings to an action. A config-changed command exits the app
 * through the app controller. An HTTP-settings-changed command hands the intent to the HTTP
 * logging interceptor.
 */
package com.xiaomi.jr.scaffold.developer.tool;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.jr.http.MifiHttpLoggingInterceptor;
import com.xiaomi.jr.scaffold.app.MiFiAppController;

public class MiFiAppToolCommandHandler {

    private static final String COMMAND_CONFIG_CHANGED = "config_changed";
    private static final String COMMAND_HTTP_SETTINGS_CHANGED = "http_settings_changed";

    /**
     * Any other command, null included, matches neither constant and is ignored. The config branch
     * returns at once, so it never reaches the HTTP branch.
     */
    public void onCommand(String command, Context context, Intent intent) {
        if (TextUtils.equals(command, COMMAND_CONFIG_CHANGED)) {
            MiFiAppController.get().exit();
            return;
        }

        if (TextUtils.equals(command, COMMAND_HTTP_SETTINGS_CHANGED)) {
            MifiHttpLoggingInterceptor.get().onSettingsChanged(intent);
        }
    }
}
