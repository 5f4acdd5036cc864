// Stand-in for the supportlite library's AlertDialog (com.miui.supportlite, not served): a
// DialogFragment with title, message or custom view, and up to three buttons.
package com.miui.supportlite.app;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertDialog extends DialogFragment implements DialogInterface {

    public interface ViewBuilder {
        View build(AlertDialog dialog);
    }

    private CharSequence mTitle;
    private Drawable mTitleIcon;
    private boolean mHiddenTitle;
    private CharSequence mMessage;
    private View mView;
    private ViewBuilder mViewBuilder;
    private int mContentBackground;
    private int mGravity = Gravity.CENTER;
    private boolean mVertical;
    private boolean mDismissOnClick = true;
    private final CharSequence[] mButtonTexts = new CharSequence[3];
    private final android.content.DialogInterface.OnClickListener[] mButtonListeners =
            new android.content.DialogInterface.OnClickListener[3];
    private android.content.DialogInterface.OnShowListener mOnShowListener;
    private TextView mMessageView;

    public TextView getMessageView() {
        return mMessageView;
    }

    @Override
    public void cancel() {
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (mContentBackground != 0) {
            root.setBackgroundResource(mContentBackground);
        }
        if (!mHiddenTitle && !TextUtils.isEmpty(mTitle)) {
            TextView title = new TextView(context);
            title.setText(mTitle);
            title.setCompoundDrawablesWithIntrinsicBounds(mTitleIcon, null, null, null);
            root.addView(title);
        }
        mMessageView = new TextView(context);
        mMessageView.setText(mMessage);
        mMessageView.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
        root.addView(mMessageView);
        View custom = mViewBuilder != null ? mViewBuilder.build(this) : mView;
        if (custom != null) {
            root.addView(custom);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(mVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        // Button order: negative, neutral, positive.
        int[] order = {1, 2, 0};
        final int[] which = {BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL};
        for (final int i : order) {
            if (mButtonTexts[i] == null) {
                continue;
            }
            Button button = new Button(context);
            button.setText(mButtonTexts[i]);
            button.setOnClickListener(v -> {
                if (mButtonListeners[i] != null) {
                    mButtonListeners[i].onClick(AlertDialog.this, which[i]);
                }
                if (mDismissOnClick) {
                    dismissAllowingStateLoss();
                }
            });
            buttons.addView(button);
        }
        root.addView(buttons);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(mGravity);
        }
        if (mOnShowListener != null) {
            dialog.setOnShowListener(d -> mOnShowListener.onShow(AlertDialog.this));
        }
        return dialog;
    }

    public static class Builder {
        private final Context mContext;
        private final AlertDialog mDialog;
        private boolean mCancelable = true;

        public Builder(Context context) {
            mContext = context;
            mDialog = new AlertDialog();
        }

        private CharSequence text(int resId) {
            return resId == 0 ? null : mContext.getText(resId);
        }

        public Builder setTitle(int resId) {
            return setTitle(text(resId));
        }

        public Builder setTitle(CharSequence title) {
            mDialog.mTitle = title;
            return this;
        }

        public Builder setTitleIcon(Drawable icon) {
            mDialog.mTitleIcon = icon;
            return this;
        }

        public Builder setHiddenTitle(boolean hidden) {
            mDialog.mHiddenTitle = hidden;
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(text(resId));
        }

        public Builder setMessage(CharSequence message) {
            mDialog.mMessage = message;
            return this;
        }

        public Builder setView(View view) {
            mDialog.mView = view;
            return this;
        }

        public Builder setViewBuilder(ViewBuilder viewBuilder) {
            mDialog.mViewBuilder = viewBuilder;
            return this;
        }

        public Builder setContentBackground(int resId) {
            mDialog.mContentBackground = resId;
            return this;
        }

        public Builder setGravity(int gravity) {
            mDialog.mGravity = gravity;
            return this;
        }

        /** "vertical" stacks the buttons; anything else lays them in a row. */
        public Builder setButtonDirection(String direction) {
            mDialog.mVertical = "vertical".equals(direction);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setDismissOnClick(boolean dismissOnClick) {
            mDialog.mDismissOnClick = dismissOnClick;
            return this;
        }

        public Builder setOnShowListener(android.content.DialogInterface.OnShowListener listener) {
            mDialog.mOnShowListener = listener;
            return this;
        }

        private Builder button(int index, CharSequence text, android.content.DialogInterface.OnClickListener listener) {
            mDialog.mButtonTexts[index] = text;
            mDialog.mButtonListeners[index] = listener;
            return this;
        }

        public Builder setPositiveButton(int resId, android.content.DialogInterface.OnClickListener listener) {
            return button(0, text(resId), listener);
        }

        public Builder setPositiveButton(CharSequence text, android.content.DialogInterface.OnClickListener listener) {
            return button(0, text, listener);
        }

        public Builder setNegativeButton(int resId, android.content.DialogInterface.OnClickListener listener) {
            return button(1, text(resId), listener);
        }

        public Builder setNegativeButton(CharSequence text, android.content.DialogInterface.OnClickListener listener) {
            return button(1, text, listener);
        }

        public Builder setNeutralButton(CharSequence text, android.content.DialogInterface.OnClickListener listener) {
            return button(2, text, listener);
        }

        public AlertDialog create() {
            mDialog.setCancelable(mCancelable);
            return mDialog;
        }
    }
}
