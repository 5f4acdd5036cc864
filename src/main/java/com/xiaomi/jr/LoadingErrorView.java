/*
 * The view builds its children in code: a centered vertical column with the message text first
 * and, once setActionButton is called, a button under it. show and hide only toggle visibility and
 * keep the message and button.
 */
package com.xiaomi.jr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The message a page shows in place of its content when loading failed.
 */
public class LoadingErrorView extends LinearLayout {
    private final TextView messageView;
    /**
     * Null until setActionButton is called, so until then the view shows only the message.
     */
    private Button actionButton;

    public LoadingErrorView(Context context) {
        this(context, null);
    }

    public LoadingErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        messageView = new TextView(context);
        addView(messageView);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public CharSequence getMessage() {
        return messageView.getText();
    }

    /**
     * Adds (once) a button under the message, e.g. "retry", with its click listener.
     */
    public void setActionButton(int textRes, OnClickListener listener) {
        // Later calls keep the same button and only swap its text and listener.
        if (actionButton == null) {
            actionButton = new Button(getContext());
            addView(actionButton);
        }
        actionButton.setText(textRes);
        actionButton.setOnClickListener(listener);
    }
}
