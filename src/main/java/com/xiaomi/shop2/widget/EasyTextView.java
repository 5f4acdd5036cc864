/*
 * Adds no behaviour to TextView: each of the three constructors passes its arguments unchanged to
 * the matching TextView constructor, so it inflates and styles like a plain TextView.
 */
package com.xiaomi.shop2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The base of the home cards' text views. */
public class EasyTextView extends TextView {
    public EasyTextView(Context context) {
        super(context);
    }

    public EasyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EasyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
