/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): its dialog fragment,
 * an alert (type 1) or a progress message (type 2), over the platform's dialogs. */
package com.xiaomi.passport.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class SimpleDialogFragment extends DialogFragment {
    public static final int TYPE_ALERT = 1;
    public static final int TYPE_PROGRESS = 2;

    private int mType = TYPE_ALERT;
    private String mTitle;
    private String mMessage;
    private int mPositiveText;
    private int mNegativeText;
    private DialogInterface.OnClickListener mPositive;
    private DialogInterface.OnClickListener mNegative;

    public void setPositiveButton(int textId, DialogInterface.OnClickListener l) {
        mPositiveText = textId;
        mPositive = l;
    }

    public void setNegativeButton(int textId, DialogInterface.OnClickListener l) {
        mNegativeText = textId;
        mNegative = l;
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mType == TYPE_PROGRESS) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage(mMessage);
            dialog.setIndeterminate(true);
            return dialog;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(mTitle).setMessage(mMessage);
        if (mPositiveText != 0) builder.setPositiveButton(mPositiveText, mPositive);
        if (mNegativeText != 0) builder.setNegativeButton(mNegativeText, mNegative);
        return builder.create();
    }

    public static class AlertDialogFragmentBuilder {
        private final int mType;
        private String mTitle;
        private String mMessage;
        private boolean mCancelable = true;

        public AlertDialogFragmentBuilder(int type) { mType = type; }
        public AlertDialogFragmentBuilder setTitle(String v) { mTitle = v; return this; }
        public AlertDialogFragmentBuilder setMessage(String v) { mMessage = v; return this; }
        public AlertDialogFragmentBuilder setCancelable(boolean v) { mCancelable = v; return this; }

        public SimpleDialogFragment create() {
            SimpleDialogFragment f = new SimpleDialogFragment();
            f.mType = mType;
            f.mTitle = mTitle;
            f.mMessage = mMessage;
            f.setCancelable(mCancelable);
            return f;
        }
    }
}
