/*
 * Shows permission messages as AlertDialogs on the given activity, either as a two-button choice
 * or as a one-button notice.
 */
package com.xiaomi.jr.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DefaultPermissionUIDelegate implements PermissionUIDelegate {

    @Override
    public void showAlert(Activity activity, String title, String context, String positiveText, DialogInterface.OnClickListener onClickListener1, String negativeText, DialogInterface.OnClickListener onClickListener2) {
        // The dialog is not cancelable, so back or an outside tap cannot dismiss it and the user
        // must pick one of the two buttons.
        new AlertDialog.Builder(activity).setCancelable(false).setTitle(title).setMessage(context).setPositiveButton(positiveText, onClickListener1).setNegativeButton(negativeText, onClickListener2).create().show();
    }

    @Override
    public void showTips(Activity activity, String title, String context, String positiveText, DialogInterface.OnClickListener onClickListener) {
        // Same non-cancelable setup, with the positive button as the only way to close it.
        new AlertDialog.Builder(activity).setCancelable(false).setTitle(title).setMessage(context).setPositiveButton(positiveText, onClickListener).create().show();
    }
}
