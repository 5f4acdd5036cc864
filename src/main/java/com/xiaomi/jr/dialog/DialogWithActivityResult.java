/*
 * An AlertDialog that forwards each activity result to an optional Callback and then dismisses
 * itself.
 */
package com.xiaomi.jr.dialog;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.miui.supportlite.app.AlertDialog;

public class DialogWithActivityResult extends AlertDialog {
    public interface Callback {
        void onResult(int requestCode, int resultCode, Intent data);
    }

    private Callback mCallback;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mCallback !=null) {
            mCallback.onResult(requestCode,resultCode,data);
        }
        // Runs whether or not a callback was set, so any result closes the dialog.
        dismiss();
    }
}
