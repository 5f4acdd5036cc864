/*
 * Draws a short line inside a fixed-width track and slides it to mirror a RecyclerView's
 * horizontal scroll position. The constructor chain inflates the layout into this view. When XML
 * attributes are given, it also sizes the track and line and sets their backgrounds. bindRecycler
 * then keeps the line's translationX equal to the scroll fraction times the free space in the
 * track. setVisibility snaps the line back to the start whenever the indicator is shown.
 */
package com.xiaomi.yp_ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.youpin.common.util.ConvertUtils;
import com.xiaomi.yp_ui.R;

public class SmoothIndicator extends RelativeLayout {

    /**
     * Track container from the inflated layout; its width is the range the line travels within.
     */
    private RelativeLayout mIndicatorLayout;
    /**
     * The moving line; only its translationX changes while scrolling, and its layout position
     * stays fixed.
     */
    private View mIndicatorView;

    public SmoothIndicator(Context context) {
        this(context, null);
    }

    public SmoothIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.yp_common_smooth_indicator, this, true);

        mIndicatorLayout = findViewById(R.id.parent_layout);
        mIndicatorView = findViewById(R.id.main_line);

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SmoothIndicator);
            // Widths are read with getInt, so the attributes are plain numbers run through
            // ConvertUtils.dp360_2px rather than dimension resources; the defaults are 30 for the
            // track and 15 for the line. Without attrs, both keep the sizes from the layout file.
            int parentWidth = typedArray.getInt(R.styleable.SmoothIndicator_parent_width, 30);
            // The cast requires the track's parent in the inflated layout to be a FrameLayout; the
            // line below is cast to this class's RelativeLayout params for the same reason.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mIndicatorLayout.getLayoutParams();
            layoutParams.width = ConvertUtils.dp360_2px(parentWidth);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mIndicatorLayout.setLayoutParams(layoutParams);

            int lineWidth = typedArray.getInt(R.styleable.SmoothIndicator_line_width, 15);
            LayoutParams lineLayoutParams = (LayoutParams) mIndicatorView.getLayoutParams();
            lineLayoutParams.width = ConvertUtils.dp360_2px(lineWidth);
            lineLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mIndicatorView.setLayoutParams(lineLayoutParams);

            Drawable parentBg = typedArray.getDrawable(R.styleable.SmoothIndicator_parent_bg);
            if (null != parentBg) {
                mIndicatorLayout.setBackground(parentBg);
            }

            Drawable lineBg = typedArray.getDrawable(R.styleable.SmoothIndicator_line_bg);
            if (null != lineBg) {
                mIndicatorView.setBackground(lineBg);
            }

            // recycle returns the TypedArray to the pool, so it must come after every read.
            typedArray.recycle();
        }
    }

    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Resetting to 0 puts the line at the track's start; the next onScrolled call moves it to
        // the list's actual position.
        if (visibility == VISIBLE) {
            mIndicatorView.setTranslationX(0);
        }
    }

    public void bindRecycler(RecyclerView recyclerView) {
        // Each call adds another listener, and the line only moves when the list reports a scroll,
        // not at binding time.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int extent = recyclerView.computeHorizontalScrollExtent();
                int range = recyclerView.computeHorizontalScrollRange();
                float scrollOffset = recyclerView.computeHorizontalScrollOffset();
                // Example: range 1000, extent 400 and offset 300 give target 600 and progress 0.5;
                // with a 90px track and a 45px line, move is 45 and the line shifts 22.5px. When
                // the content fits (target 0 or less), progress stays 0, which also avoids
                // dividing by zero.
                int target = range - extent;
                float progress = target > 0 ? scrollOffset / target : 0;
                int move = mIndicatorLayout.getWidth() - mIndicatorView.getWidth();
                mIndicatorView.setTranslationX(progress * move);
            }
        });

    }
}
