/*
 * A Switch subclass that adds no behavior; both constructors pass straight through, so it can be
 * created from code or from an XML layout.
 */
package com.xiaomi.yp_ui.widget.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 设置项右侧的开关
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
