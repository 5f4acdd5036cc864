/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): its dialog, over the
 * platform's AlertDialog. Called members only. */
package com.xiaomi.passport.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class AlertDialog {
    private final android.app.AlertDialog mDialog;

    private AlertDialog(android.app.AlertDialog dialog) {
        mDialog = dialog;
    }

    public boolean isShowing() { return mDialog.isShowing(); }
    public void dismiss() { mDialog.dismiss(); }
    public Window getWindow() { return mDialog.getWindow(); }
    public Button getButton(int which) { return mDialog.getButton(which); }
    public void show() { mDialog.show(); }

    public static class Builder {
        private final android.app.AlertDialog.Builder mBuilder;

        public Builder(Context context) {
            mBuilder = new android.app.AlertDialog.Builder(context);
        }

        public Builder setTitle(int titleId) { mBuilder.setTitle(titleId); return this; }
        public Builder setTitle(CharSequence title) { mBuilder.setTitle(title); return this; }
        public Builder setMessage(int messageId) { mBuilder.setMessage(messageId); return this; }
        public Builder setMessage(CharSequence message) { mBuilder.setMessage(message); return this; }
        public Builder setCancelable(boolean cancelable) { mBuilder.setCancelable(cancelable); return this; }
        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener l) { mBuilder.setNeutralButton(textId, l); return this; }
        public Builder setView(View view) { mBuilder.setView(view); return this; }
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener l) { mBuilder.setPositiveButton(textId, l); return this; }
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener l) { mBuilder.setNegativeButton(textId, l); return this; }

        public AlertDialog create() {
            return new AlertDialog(mBuilder.create());
        }

        public AlertDialog show() {
            return new AlertDialog(mBuilder.show());
        }
    }
}
