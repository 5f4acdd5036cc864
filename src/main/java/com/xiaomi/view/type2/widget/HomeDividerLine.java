/*
 * A plain view that draws a horizontal line whose color and height come from the bound section.
 * bind stores the height and requests layout, and onMeasure reports that height.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.xiaomi.view.type2.model.HomeSection;

public class HomeDividerLine extends View implements IHomeItemView {
    private int mHeight = 0;
    private String mColor = "";

    public HomeDividerLine(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(widthMeasureSpec, mHeight);
    }

    @Override
    public void bind(HomeSection data, int pos) {
        if (data.mBody != null) {
            String lineColor = data.mBody.mLineColor;
            // An empty color clears the background. Other colors apply only when they are 7 or 9
            // characters long, as in #RRGGBB or #AARRGGBB, and differ from the color last applied,
            // so any other length keeps the previous color.
            if (TextUtils.isEmpty(lineColor)) {
                setBackgroundColor(0);
                mColor = "";
            } else if ((lineColor.length() == 7 || lineColor.length() == 9)
                    && !mColor.equals(lineColor)) {
                setBackgroundColor(Color.parseColor(lineColor));
                mColor = lineColor;
            }
            mHeight = data.mBody.mLineHeight;
            requestLayout();
        }
    }
}
