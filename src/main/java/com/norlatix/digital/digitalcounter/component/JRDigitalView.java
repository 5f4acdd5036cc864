/*
 * Horizontal LinearLayout with two TextViews created in code: a digit on the left and a unit on
 * the right, both bottom-aligned. Size and color come from the standard textSize and textColor XML
 * attributes, and the unit is drawn at 0.6 times the digit size.
 */
package com.norlatix.digital.digitalcounter.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数字和单位组合显示的控件
 */

public class JRDigitalView extends LinearLayout {

    /**
     * For example, a 40px textSize gives the digit 40px and the unit 40 * 0.6 = 24px.
     */
    private static final float unitSizeRatio = 0.6f; // 单位换算大小：数字 * 0.6

    private TextView digitView;
    private TextView unitView;


    public JRDigitalView(Context context) {
        this(context, null);
    }

    public JRDigitalView(Context context, AttributeSet attr) {
        this(context, attr, -1);
    }

    public JRDigitalView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // Indexes 0 and 1 follow the order of this attribute array. A missing attribute, or a null
        // AttributeSet, yields the default 0 for both size and color.
        TypedArray ta = context.obtainStyledAttributes(attr,
                new int[]{android.R.attr.textSize,
                        android.R.attr.textColor});
        float textSize = ta.getDimension(0, 0);
        int textColor = ta.getColor(1, 0);
        ta.recycle();
        // This must run before the setters below, because it creates both TextViews.
        initViews(context);
        unitView.setTextColor(textColor);
        digitView.setTextColor(textColor);

        // setTextSize 里面会把 sp 转成 px，但这里直接处理 px 就好
        digitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        unitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * unitSizeRatio);
    }

    private void initViews(Context context) {
        this.setOrientation(LinearLayout.HORIZONTAL);
        // Bottom gravity keeps the smaller unit text level with the bottom of the larger digit
        // text.
        this.setGravity(Gravity.BOTTOM);
        digitView = new TextView(context);
        unitView = new TextView(context);
        LayoutParams lp;
        lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        digitView.setLayoutParams(lp);
        unitView.setLayoutParams(lp);
        this.addView(digitView);
        this.addView(unitView);
    }

    public void setDigitAndUnit(String digit, String unit) {
        setDigit(digit);
        setUnit(unit);
    }

    public void setDigit(String digit) {
        digitView.setText(digit);
    }

    public void setUnit(String unit) {
        unitView.setText(unit);
    }

}
