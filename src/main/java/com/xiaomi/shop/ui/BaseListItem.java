package com.xiaomi.shop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A list row inflated from its layout; bind fills it with one item. */
public abstract class BaseListItem<T> extends LinearLayout {

    public BaseListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void bind(T data);
}
