/*
 * Plain LinearLayout subclass that adds no behaviour, with constructors for code and for XML
 * inflation.
 */
package com.xiaomi.shop.home.view.type;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class HomePage2AdapterView extends LinearLayout{
    public HomePage2AdapterView(Context context) {
        super(context);
    }

    public HomePage2AdapterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
