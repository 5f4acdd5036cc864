/*
 * Builds a dialog from the base_alert_dialog layout and fills in its title, message, custom
 * content and two buttons when asked. Each setter writes into a view found once in the constructor
 * and makes that view visible, so any part never set keeps the visibility the layout gives it.
 * Both buttons share one binding that runs the caller's listener and then, by default, closes the
 * dialog.
 */
package com.xiaomi.shop.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.shop.R;

/**
 * 应用统一样式的对话框：标题、文字或自定义内容，以及确定/取消两个按钮。
 */
public class BaseAlertDialog extends Dialog {
    private final TextView mTitle;
    private final TextView mMessage;
    private final FrameLayout mContent;
    private final Button mPositive;
    private final Button mNegative;

    public BaseAlertDialog(Context context) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_alert_dialog);
        // A plain dialog's theme sets no minimum width: the window would wrap its narrowest words
        // and the buttons, cutting the message and the content below it; it takes the screen's width.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitle = (TextView) findViewById(R.id.base_alert_title);
        mMessage = (TextView) findViewById(R.id.base_alert_message);
        mContent = (FrameLayout) findViewById(R.id.base_alert_content);
        mPositive = (Button) findViewById(R.id.base_alert_positive);
        mNegative = (Button) findViewById(R.id.base_alert_negative);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolved here so a resource title takes the same path as text and shows the title view.
        setTitle(getContext().getText(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // The window title is left alone: the platform title is turned off, and the text goes into
        // the layout's own view.
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getText(messageId));
    }

    public void setMessage(CharSequence message) {
        mMessage.setText(message);
        mMessage.setVisibility(View.VISIBLE);
    }

    public void setView(View view) {
        // Any earlier custom view is removed, so repeated calls replace the content instead of
        // stacking it.
        mContent.removeAllViews();
        mContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        // Closes the dialog after the tap by default.
        setPositiveButton(textId, listener, true);
    }

    /**
     * With dismiss set, a tap closes the dialog after the listener ran.
     */
    public void setPositiveButton(int textId, View.OnClickListener listener, boolean dismiss) {
        bind(mPositive, textId, listener, dismiss);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        setNegativeButton(textId, listener, true);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener, boolean dismiss) {
        bind(mNegative, textId, listener, dismiss);
    }

    private void bind(Button button, int textId, final View.OnClickListener listener, final boolean dismiss) {
        // Binding the same button again replaces both its text and its listener.
        button.setText(textId);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the button only closes the dialog, and only when dismiss is
                // true.
                if (listener != null) {
                    listener.onClick(v);
                }
                if (dismiss) {
                    dismiss();
                }
            }
        });
    }
}
