/*
 * A bar for the keyboard that inflates a layout with one title text. The keyboardBarTitle
 * attribute is applied when the bar is built, and setTitle can replace it later.
 */
package com.xiaomi.jr.norlatix.safekeyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KeyboardBarView extends LinearLayout {
    private TextView mTitleTextView;

    public KeyboardBarView(Context context) {
        this(context, null);
    }

    public KeyboardBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.jr_norlatix_safe_keyboard_view_keyboard_bar, this, true);
        mTitleTextView = (TextView) findViewById(R.id.title_textview);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Jr_Norlatix_SafeKeyboard);
        String title = a.getString(R.styleable.Jr_Norlatix_SafeKeyboard_keyboardBarTitle);
        a.recycle();

        // The title is null when the attribute is absent, and the inflated layout's own text is
        // then left unchanged.
        if (title != null) {
            setTitle(title);
        }
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }
}
