package com.xiaomi.shop.pay.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A radio-looking button that a tap can also uncheck: the pay lists keep one choice checked
 * themselves.
 */
public class RadioCheckButton extends RadioButton {

    public RadioCheckButton(Context context) {
        super(context);
    }

    public RadioCheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioCheckButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
