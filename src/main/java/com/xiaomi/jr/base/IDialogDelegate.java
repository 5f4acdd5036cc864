/*
 * Contract for showing a dialog under a tag. The dialog is either a ready DialogFragment or one
 * built from a title, a message, cancel flags, button labels and click listeners.
 */
package com.xiaomi.jr.base;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

public interface IDialogDelegate {
    void showDialog(Context context, DialogFragment dialog, String tag);

    void showDialog(Context context,
                    String title, String message,
                    boolean cancelable, boolean canceledOnTouchOutside,
                    String positiveButton,
                    String negativeButton,
                    DialogInterface.OnClickListener positiveLister,
                    DialogInterface.OnClickListener negativeListener,
                    String tag);
}
