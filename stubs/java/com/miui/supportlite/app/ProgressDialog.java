// Stand-in for the supportlite library's ProgressDialog (com.miui.supportlite, not served): a
// DialogFragment with a spinner and a message.
package com.miui.supportlite.app;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDialog extends DialogFragment {
    private CharSequence mMessage;
    private TextView mMessageView;

    public void setMessage(CharSequence message) {
        mMessage = message;
        if (mMessageView != null) {
            mMessageView.setText(message);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.addView(new ProgressBar(getActivity()));
        mMessageView = new TextView(getActivity());
        mMessageView.setText(mMessage);
        root.addView(mMessageView);
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(root);
        return dialog;
    }
}
