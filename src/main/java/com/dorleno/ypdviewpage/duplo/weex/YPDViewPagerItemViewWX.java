/*
 * Item view that teaches the base YPDViewPagerItemView to recognise Weex bounce wrappers as
 * scrollers and to unwrap them to the view that actually scrolls. Any other view falls back to the
 * base class. The constructors chain down to the three-argument super constructor.
 */
package com.dorleno.ypdviewpage.duplo.weex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.weex.ui.view.refresh.wrapper.BounceRecyclerView;
import com.taobao.weex.ui.view.refresh.wrapper.BounceScrollerView;
import com.dorleno.ypdviewpage.widget.YPDViewPagerItemView;

public class YPDViewPagerItemViewWX extends YPDViewPagerItemView {

    public YPDViewPagerItemViewWX(@NonNull Context context) {
        this(context, null);
    }

    public YPDViewPagerItemViewWX(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YPDViewPagerItemViewWX(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean isScroller(View childView) {
        // Only the two Weex bounce wrapper types count as scrollers here; other views report
        // false.
        return childView instanceof BounceRecyclerView || childView instanceof BounceScrollerView;
    }

    @Override
    protected View getRealScroller(View inner) {
        if (inner instanceof BounceRecyclerView) {
            // The wrapper itself does not scroll, so the base class is handed the inner view it
            // wraps.
            return ((BounceRecyclerView) inner).getInnerView();
        } else if (inner instanceof BounceScrollerView) {
            return ((BounceScrollerView) inner).getInnerView();
        }
        return super.getRealScroller(inner);
    }
}
