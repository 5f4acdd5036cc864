/*
 * Shows a dialog about a hide mode setting. Cancel reports the given permissions as denied through
 * the callback, run via ThreadUtils.uiRun. The positive button opens a settings screen in the
 * security-center package using an explicit-package intent, and it never calls the callback.
 */
package com.xiaomi.jr.scaffold.utils;

import android.content.Context;
import android.content.Intent;

import com.miui.supportlite.app.AlertDialog;
import com.xiaomi.jr.common.utils.ThreadUtils;
import com.xiaomi.jr.dialog.DialogManager;
import com.xiaomi.jr.permission.Request;
import com.xiaomi.jr.scaffold.R;

public class HideModeDialog {

    private static String HIDE_MODE_SETTINGS_ACTION = "com.miui.securitycenter.action.INVISIBLE_SETTING";

    public static void show(Context context, Request.Callback callback, String[] permissions) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.hide_mode_title)
                .setMessage(R.string.hide_mode_message)
                .setNegativeButton(android.R.string.cancel, (dialog1, which) -> {
                    // A null callback is skipped, so Cancel then only closes the dialog.
                    if (callback != null) {
                        ThreadUtils.uiRun(() -> callback.onDenied(permissions));
                    }
                })
                .setPositiveButton(R.string.hide_mode_button_close, (dialog12, which) -> {
                    Intent intent = new Intent(HIDE_MODE_SETTINGS_ACTION);
                    intent.setPackage("com.miui.securitycenter");
                    // NEW_TASK lets the activity start even when context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // If the activity cannot be started, the exception is swallowed and nothing
                    // else happens.
                    try {
                        context.startActivity(intent);
                    } catch (Exception ignore) {
                        // ignore
                    }
                }).create();
        DialogManager.show(dialog, context, "hide_mode_alert");
    }

    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private HideModeDialog() {
    }
}
