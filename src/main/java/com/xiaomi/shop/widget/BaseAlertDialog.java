package com.xiaomi.shop.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The legacy screens' two-button dialog (the smallest version they need, written by the shop-old
 * part until the start-chain part lands its own): title, message, and buttons that run their
 * listener and close the dialog.
 */
public class BaseAlertDialog {
    private final AlertDialog.Builder mBuilder;
    private AlertDialog mDialog;
    private boolean mCanceledOnTouchOutside = true;

    public BaseAlertDialog(Context context) {
        mBuilder = new AlertDialog.Builder(context);
    }

    public void setTitle(int resId) {
        mBuilder.setTitle(resId);
    }

    public void setTitle(CharSequence title) {
        mBuilder.setTitle(title);
    }

    public void setMessage(int resId) {
        mBuilder.setMessage(resId);
    }

    public void setMessage(CharSequence message) {
        mBuilder.setMessage(message);
    }

    public void setPositiveButton(int resId, final View.OnClickListener listener) {
        mBuilder.setPositiveButton(resId, wrap(listener));
    }

    public void setNegativeButton(int resId, final View.OnClickListener listener) {
        mBuilder.setNegativeButton(resId, wrap(listener));
    }

    private DialogInterface.OnClickListener wrap(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(null);
                }
                dialog.dismiss();
            }
        };
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        mCanceledOnTouchOutside = cancel;
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(cancel);
        }
    }

    public void show() {
        mDialog = mBuilder.create();
        mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
