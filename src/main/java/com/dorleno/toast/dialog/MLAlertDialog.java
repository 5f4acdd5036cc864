/*
 * The Builder creates the dialog in its own constructor, and each setter writes straight into that
 * one instance, so create() and show() return the same object and setters called after show change
 * the live dialog. setInputView and setItems both call setView, so whichever runs later replaces
 * the content view of the other. The int overloads resolve their text through the builder's
 * context and then delegate to the CharSequence versions.
 */
package com.dorleno.toast.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

/**
 * 通用对话框：标题、内容、按钮，可带一个输入框或一个选项列表；按钮回调里的 dialog 就是本对话框
 */
public class MLAlertDialog extends AlertDialog {

    private EditText mInputView;

    /**
     * Protected, so outside this class only subclasses can construct the dialog; callers are
     * expected to go through the Builder.
     */
    protected MLAlertDialog(Context context) {
        super(context);
    }

    public EditText getInputView() {
        return mInputView;
    }

    public static class Builder {
        private final Context mContext;
        private final MLAlertDialog mDialog;

        public Builder(Context context) {
            mContext = context;
            mDialog = new MLAlertDialog(context);
        }

        public Builder setTitle(int resId) {
            return setTitle(mContext.getString(resId));
        }

        public Builder setTitle(CharSequence title) {
            mDialog.setTitle(title);
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(mContext.getString(resId));
        }

        public Builder setMessage(CharSequence message) {
            mDialog.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getString(resId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mDialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getString(resId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mDialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        /** 输入框，text 为初始内容 */
        public Builder setInputView(String text, boolean singleLine) {
            // Each call creates a new EditText; a later call replaces both the view and the
            // reference that getInputView returns.
            EditText input = new EditText(mContext);
            input.setSingleLine(singleLine);
            input.setText(text);
            mDialog.mInputView = input;
            mDialog.setView(input);
            return this;
        }

        public EditText getInputView() {
            return mDialog.mInputView;
        }

        /** 选项列表：点中一项回调其下标并关闭 */
        public Builder setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
            ListView list = new ListView(mContext);
            list.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, items));
            // position is the index into items; the dialog closes after the listener runs, even
            // when no listener was given.
            list.setOnItemClickListener((parent, view, position, id) -> {
                if (listener != null) {
                    listener.onClick(mDialog, position);
                }
                mDialog.dismiss();
            });
            mDialog.setView(list);
            return this;
        }

        /**
         * Returns the same instance on every call, so two create calls do not produce two dialogs.
         */
        public MLAlertDialog create() {
            return mDialog;
        }

        public MLAlertDialog show() {
            mDialog.show();
            return mDialog;
        }
    }
}
