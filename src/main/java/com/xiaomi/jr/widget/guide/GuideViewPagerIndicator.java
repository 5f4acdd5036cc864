/*
 * Row of dot images that mirrors the guide pager's current step. setIndicatorNum rebuilds the row
 * with one dot per step and marks a clamped starting index selected. setSelected later moves the
 * selection, and it ignores indexes outside the count from the last successful rebuild.
 */
package com.xiaomi.jr.widget.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class GuideViewPagerIndicator extends LinearLayout {
    private int mIndicatorNum;
    private final Context mContext;

    public GuideViewPagerIndicator(Context context) {
        this(context, null);
    }

    public GuideViewPagerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setIndicatorNum(int indicatorNum, int currentPosition) {
        // A zero or negative count returns early and keeps the previous dots and count. An empty
        // guide, which passes a count of 0, takes this path and shows no dots.
        if (indicatorNum <= 0) {
            return;
        }
        mIndicatorNum = indicatorNum;

        // Out-of-range starts are clamped: with 3 dots, 5 selects index 2 and -1 selects index 0.
        if (currentPosition <= 0) {
            currentPosition = 0;
        } else if (currentPosition >= indicatorNum) {
            currentPosition = indicatorNum - 1;
        }

        removeAllViews();

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // One params object with equal left and right margins is reused for every dot.
        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.indicator_margin), 0, getResources().getDimensionPixelSize(R.dimen.indicator_margin), 0);

        for (int i = 0; i < indicatorNum; ++i) {
            ImageView dot = new ImageView(mContext);
            dot.setImageResource(R.drawable.widget_guide_indicator);
            dot.setSelected(i == currentPosition);
            addView(dot, layoutParams);
        }
    }

    public void setSelected(int position) {
        // mIndicatorNum stays 0 until a positive count is set, so every call is ignored before
        // then.
        if (position < 0 || position >= mIndicatorNum) {
            return;
        }
        for (int i = 0; i < getChildCount(); ++i) {
            ImageView dot = (ImageView) getChildAt(i);
            dot.setSelected(i == position);
            dot.requestLayout();
        }

        requestLayout();
    }
}
