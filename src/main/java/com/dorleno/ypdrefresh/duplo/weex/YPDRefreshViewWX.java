/*
 * Weex variant of the refresh view that caps its measured height at the screen height and lets
 * callers swap the scroll boundary decider used for Rax recycler views.
 */
package com.dorleno.ypdrefresh.duplo.weex;

import android.content.Context;
import android.view.View;

import com.scwang.smart.refresh.layout.simple.SimpleBoundaryDecider;
import com.dorleno.ypdrefresh.widget.YPDRefreshView;

public class YPDRefreshViewWX extends YPDRefreshView {

    public YPDRefreshViewWX(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is replaced with AT_MOST the inherited mScreenHeightPixels, so
        // the view is never measured taller than the screen; the width spec passes through
        // unchanged.
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(mScreenHeightPixels,
                        View.MeasureSpec.AT_MOST));
    }

    @Override
    protected boolean reFindInnerScroller() {
        return true;
    }

    public void setNestRaxRecyclerView(boolean nestRaxRecyclerView) {
        // true installs the decider that inspects Weex BounceRecyclerView content; false goes back
        // to a plain SimpleBoundaryDecider.
        if (nestRaxRecyclerView) {
            setScrollBoundaryDecider(new YPDWXSimpleBoundaryDecider());
        } else {
            setScrollBoundaryDecider(new SimpleBoundaryDecider());
        }
    }
}
