package com.xiaomi.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The grid of the legacy screens (the share picker's channels). */
public class BaseGridView extends GridView {

    public BaseGridView(Context context) {
        super(context);
    }

    public BaseGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
