/*
 * Adds no behaviour to ListView; it gives layouts one list class with the two usual view
 * constructors.
 */
package com.xiaomi.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list of the legacy screens. */
public class BaseListView extends ListView {

    public BaseListView(Context context) {
        super(context);
    }

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
