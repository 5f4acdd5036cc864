/*
 * Builds its whole view tree in code in the constructor (title, message, custom container and
 * button row, stacked vertically) and installs it in onCreate, so the setters can run before show.
 * Title and message stay hidden until they get non-empty text. Every button setter goes through
 * addButton, which appends to the row in call order, so the button roles differ only by name and
 * by the optional highlight colour.
 */
package com.xiaomi.shop2.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's alert: a title, a message or a custom view, and up to three buttons (negative,
 * neutral, positive); a button's tap runs its listener, then the dialog closes.
 */
public class CommonAlertDialog extends Dialog {
    private final TextView mTitle;
    private final TextView mMessage;
    private final FrameLayout mCustom;
    private final LinearLayout mButtons;
    private final LinearLayout mRoot;

    public CommonAlertDialog(Context context) {
        super(context);
        // 16 dp in pixels: at density 3.0 this is 48 px of padding on each side; the cast drops
        // any fraction.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setPadding(pad, pad, pad, pad);
        mRoot.setBackgroundColor(0xFFFFFFFF);
        mTitle = new TextView(context);
        mTitle.setTextSize(18);
        mTitle.setTextColor(0xFF333333);
        mTitle.setVisibility(View.GONE);
        mMessage = new TextView(context);
        mMessage.setTextColor(0xFF666666);
        mMessage.setVisibility(View.GONE);
        mCustom = new FrameLayout(context);
        mButtons = new LinearLayout(context);
        mButtons.setOrientation(LinearLayout.HORIZONTAL);
        // The order of these calls fixes the on-screen order: title on top, buttons last,
        // whichever setter runs first.
        mRoot.addView(mTitle);
        mRoot.addView(mMessage);
        mRoot.addView(mCustom);
        mRoot.addView(mButtons);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before any content is set, because the platform rejects window features
        // requested after that; it removes the default title bar so only mTitle shows a title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(mRoot);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
        // Null or empty text hides the view, so clearing the title also removes its space.
        mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        // Goes through the CharSequence overload, so resource titles follow the same
        // hide-when-empty rule.
        setTitle(getContext().getText(titleId));
    }

    public void setMessage(CharSequence message) {
        mMessage.setText(message);
        mMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void setView(View view) {
        // Any earlier custom view is removed first, so passing null just empties the container.
        mCustom.removeAllViews();
        if (view != null) {
            mCustom.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        addButton(textId, listener);
    }

    /** highlight: the button stands out in the accent colour (the choice the dialog proposes). */
    public void setPositiveButton(int textId, View.OnClickListener listener, boolean highlight) {
        Button button = addButton(textId, listener);
        if (highlight) {
            button.setTextColor(0xFFFF6700);
        }
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        addButton(textId, listener);
    }

    public void setNeutralButton(int textId, View.OnClickListener listener) {
        addButton(textId, listener);
    }

    /**
     * Buttons are only appended: calling a setter twice adds two buttons.
     */
    private Button addButton(int textId, final View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(textId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Runs after the listener, and also when the listener is null, so every tap closes
                // the dialog.
                dismiss();
            }
        });
        // Width 0 with weight 1 gives each button an equal share of the row; three buttons take a
        // third each.
        mButtons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }
}
