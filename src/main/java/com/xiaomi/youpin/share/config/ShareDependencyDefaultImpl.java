/*
 * Abstract base for ShareDependency that supplies a progress dialog and no-op tracking for three
 * record methods, leaving every other interface method for subclasses to implement.
 */
package com.xiaomi.youpin.share.config;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.annotation.NonNull;

public abstract class ShareDependencyDefaultImpl implements
        ShareDependency {

    @NonNull
    @Override
    public Dialog showDialog(
            Context context, String message) {
        // The message is shown as the dialog title, and the body text is left empty.
        return ProgressDialog.show(context, message, "");
    }

    @Override
    public void addViewRecord(String pageId, String scm, String spm,
                              int position) {

    }

    @Override
    public void addViewEndRecord() {

    }

    @Override
    public void addTouchRecord(String scm, String spm, String extra) {

    }
}
