/*
 * A plain View used as a horizontal rule. bind sets its height from the section's line height,
 * scaled from a 1080-wide design to the screen width, and fills it with the section's color;
 * onMeasure reports that height.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;

public class HomeDividerLine extends View implements IHomeItemView {

    private int mHeight;

    public HomeDividerLine(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width MeasureSpec itself is used as the measured width, and the height is mHeight,
        // which stays 0 until bind.
        setMeasuredDimension(widthMeasureSpec, mHeight);
    }

    /**
     * Scales a 1080-wide design size to the screen: 3 px on a 720 px screen gives 3/1080*720 =
     * 2.0, so 2. The cast truncates toward zero.
     */
    protected int getActualPxFromPx(int px) {
        return (int) ((px / 1080f) * ScreenInfo.getInstance().getScreenWidth());
    }

    @Override
    public void bind(HomeSection data, int pageNumber, int position) {
        // A null body leaves the height and color as they were.
        if (data.mBody != null) {
            mHeight = getActualPxFromPx(data.mBody.mLineHeight);
            setBackgroundColor(getLineColor(data.mBody.mLineColor));
            requestLayout();
        }
    }

    private int getLineColor(String color) {
        // An empty or unparseable color gives 0, which as ARGB is fully transparent.
        int result = 0;
        if (!TextUtils.isEmpty(color)) {
            try {
                result = Color.parseColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void draw(HomeSection data) {
    }
}
