/*
 * Text view used as a tab label; it adds only the XML-inflation constructor.
 */
package com.xiaomi.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 
 * 显示标签的TextView
 * 
 * 
 */
public class TabIndicator extends TextView {

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
