/*
 * A ScrollView that caps its measured height at a pixel value read from its styled attributes, and
 * measures normally when none is set.
 */
package com.xiaomi.shop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.xiaomi.shop.R;

public class MaxHeightScrollView extends ScrollView {

    /**
     * ScrollView的最大高度，单位像素
     */
    private int svMaxHeight = 0;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 声明并获取自定义属性
        TypedArray typedArray = null;
        try {
            // Index 0 of the MaxHeightScrollView styleable holds the max height; a missing
            // attribute yields 0, which means no cap.
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);

            // 获取自定义属性
            svMaxHeight = typedArray.getLayoutDimension(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(typedArray != null)
                typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a cap, the parent's height spec is replaced by AT_MOST the cap: for a 600 px cap,
        // 900 px of content measures 600 and 300 px measures 300; values that are not positive,
        // such as match_parent, leave the spec as given.
        super.onMeasure(widthMeasureSpec,
                svMaxHeight > 0 ? MeasureSpec.makeMeasureSpec(svMaxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }

}
