/*
 * Shows permission prompts as an AlertDialog with a title, message and two buttons, reporting the
 * choice through the given listeners.
 */
package com.xiaomi.jr.appbase;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.miui.supportlite.app.AlertDialog;
import com.xiaomi.jr.permission.PermissionDialogDelegate;

public class MiFiPermissionDialogDelegate implements PermissionDialogDelegate {
    @Override
    public void show(Activity activity,
                     String title,
                     String message,
                     String positiveButtonText,
                     DialogInterface.OnClickListener positiveListener,
                     String negativeButtonText,
                     DialogInterface.OnClickListener negativeListener) {
        // Not cancelable, so back or an outside tap leaves it open and the prompt closes through a
        // button; it is shown via the activity's framework fragment manager under one fixed tag.
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, positiveListener)
                .setNegativeButton(negativeButtonText, negativeListener)
                .create()
                .show(activity.getFragmentManager(),
                        "DefaultPermissionDialog");
    }
}
