package com.xiaomi.jr.permission;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The older form of {@link PermissionUIDelegate}: shows the two-button permission dialog.
 */
public interface PermissionDialogDelegate {
    void show(Activity activity,
              String title,
              String message,
              String positiveButtonText,
              DialogInterface.OnClickListener positiveListener,
              String negativeButtonText,
              DialogInterface.OnClickListener negativeListener);
}
