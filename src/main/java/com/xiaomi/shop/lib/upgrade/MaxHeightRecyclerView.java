/*
 * A RecyclerView whose height can be capped by a maxHeight layout attribute; the cap is read once
 * at construction and applied on every measure pass, while width measuring is left entirely to the
 * parent class.
 */
package com.xiaomi.shop.lib.upgrade;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 支持最大高度RecyclerView
 */
public class MaxHeightRecyclerView extends RecyclerView {
    /**
     * Zero or less means no cap; it stays 0 when the view is built with only a Context, since that
     * constructor skips reading attributes.
     */
    private int mMaxHeight = 0;

    public MaxHeightRecyclerView(@NonNull Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);

        // getLayoutDimension also accepts match_parent or wrap_content, which come back as
        // negative values and so leave the view uncapped.
        mMaxHeight = typedArray.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, mMaxHeight);

        typedArray.recycle();
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mMaxHeight > 0) {
            // AT_MOST lets the view measure smaller than the cap, up to it; the incoming height
            // spec from the parent is discarded in favour of the cap.
            heightSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
