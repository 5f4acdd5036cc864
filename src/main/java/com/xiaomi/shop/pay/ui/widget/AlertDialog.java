/*
 * Wraps the platform AlertDialog.Builder behind chainable setters for title, description and two
 * buttons. Each button's View.OnClickListener is adapted by wrap into a dialog listener, so
 * callers get the clicked button view instead of the dialog and the button index.
 */
package com.xiaomi.shop.pay.ui.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

/**
 * The cashier's two-button confirm dialog: a title, a description, and a negative and a positive
 * button, each with its own click listener.
 */
public class AlertDialog {

    public static class Builder {
        private final android.app.AlertDialog.Builder mBuilder;

        public Builder(Activity activity) {
            mBuilder = new android.app.AlertDialog.Builder(activity);
        }

        public Builder setTitle(String title) {
            mBuilder.setTitle(title);
            return this;
        }

        public Builder setDesc(String desc) {
            mBuilder.setMessage(desc);
            return this;
        }

        public Builder setNegativeButton(String text, final View.OnClickListener listener) {
            mBuilder.setNegativeButton(text, wrap(listener));
            return this;
        }

        public Builder setPositiveButton(String text, final View.OnClickListener listener) {
            mBuilder.setPositiveButton(text, wrap(listener));
            return this;
        }

        /**
         * Builds and shows the dialog in one step, returning the platform dialog so the caller can
         * dismiss it.
         */
        public android.app.AlertDialog show() {
            return mBuilder.show();
        }

        private static DialogInterface.OnClickListener wrap(final View.OnClickListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A null listener makes the button only close the dialog; which is the index
                    // of the clicked button, so getButton gives that button's view.
                    if (listener != null) {
                        listener.onClick(((android.app.AlertDialog) dialog).getButton(which));
                    }
                }
            };
        }
    }
}
