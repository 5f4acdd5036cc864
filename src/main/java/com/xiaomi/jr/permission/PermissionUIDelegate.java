package com.xiaomi.jr.permission;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Developers can override permission dialog UI and behaviors here,
 * to display alerts and tips with custom styles
 */
public interface PermissionUIDelegate {
    /**
     * Both listeners must be invoked by the implementation for the request to continue past the
     * dialog.
     */
    void showAlert(Activity activity,
            String title, String message, String positiveButtonText,
            DialogInterface.OnClickListener onPositiveClick,
            String negativeButtonText,
            DialogInterface.OnClickListener onNegativeClick);

    /**
     * Single-button variant with one click listener.
     */
    void showTips(Activity activity,
            String title, String message, String buttonText,
            DialogInterface.OnClickListener onClick);
}
