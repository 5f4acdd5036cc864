package com.xiaomi.shop2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The cashier's list of payment choices, one a row (vertical unless set otherwise); the item
 * views keep which one is checked.
 */
public class MultipleRowsRadioGroup extends LinearLayout {

    public MultipleRowsRadioGroup(Context context) {
        this(context, null);
    }

    public MultipleRowsRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
            setOrientation(VERTICAL);
        }
    }
}
