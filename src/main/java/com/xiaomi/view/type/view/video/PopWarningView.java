/*
 * A new AlertDialog is built on the given activity every time show is called, so the listener set
 * beforehand is the one the continue button uses. The cancel button has no listener and only
 * dismisses the dialog.
 */
package com.xiaomi.view.type.view.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.xiaomi.shop.view.type.R;

/**
 * Asks before a video plays over a mobile network; "continue" runs the given listener.
 */
public class PopWarningView {
    private final Activity mActivity;
    private View.OnClickListener mContinueListener;

    public PopWarningView(Activity activity) {
        mActivity = activity;
    }

    public void setOnClickContinueListener(View.OnClickListener listener) {
        mContinueListener = listener;
    }

    public void show() {
        new AlertDialog.Builder(mActivity)
                .setMessage(R.string.video_mobile_network_warning)
                .setPositiveButton(R.string.video_continue_play, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mContinueListener != null) {
                            // The listener gets null as its view, so it must not use its argument.
                            mContinueListener.onClick(null);
                        }
                    }
                })
                .setNegativeButton(R.string.video_cancel_play, null)
                .show();
    }
}
