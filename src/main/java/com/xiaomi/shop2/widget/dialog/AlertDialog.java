/*
 * Builder wraps a platform AlertDialog.Builder, forwarding each setter and returning itself for
 * chaining. The show listener is kept aside and attached to the dialog in create, because the
 * platform builder has no setter for it.
 */
package com.xiaomi.shop2.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * shop2's confirm dialog: the platform's alert dialog, whose builder also takes the listener
 * called when the dialog shows.
 */
public class AlertDialog {

    public static class Builder {
        private final android.app.AlertDialog.Builder mBuilder;
        private DialogInterface.OnShowListener mOnShowListener;

        public Builder(Context context) {
            mBuilder = new android.app.AlertDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            mBuilder.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mBuilder.setMessage(message);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mBuilder.setCancelable(cancelable);
            return this;
        }

        /**
         * Only stored here, so it reaches a dialog only if it is set before create.
         */
        public Builder setOnShowListener(DialogInterface.OnShowListener listener) {
            mOnShowListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(text, listener);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mBuilder.setPositiveButton(text, listener);
            return this;
        }

        /**
         * Each call builds a new dialog from the current settings and gives it the same show
         * listener.
         */
        public android.app.AlertDialog create() {
            android.app.AlertDialog dialog = mBuilder.create();
            // When no listener was set, null is passed, and the dialog has no show listener.
            dialog.setOnShowListener(mOnShowListener);
            return dialog;
        }
    }
}
