/*
 * Starts hidden, with white text centred on an orange fill. setCount shows the number, or the
 * limit followed by "+" when the count exceeds it; for example setCount(12, 9) shows "9+" and
 * setCount(5, 9) shows "5".
 */
package com.xiaomi.shop2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** The count over a tab or cart icon: hidden at 0, "99+" above the limit. */
public class BadgeView extends TextView {
    private static final int DEFAULT_MAX = 99;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0xFFFF6700);
        setVisibility(GONE);
    }

    public void setCount(int count) {
        setCount(count, DEFAULT_MAX);
    }

    public void setCount(int count, int max) {
        // Zero and negative counts both hide the badge; the old text stays in place but is not
        // visible.
        if (count <= 0) {
            setVisibility(GONE);
            return;
        }
        setText(count > max ? max + "+" : String.valueOf(count));
        setVisibility(VISIBLE);
    }
}
