package com.xiaomi.jr.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.xiaomi.jr.widget.RefreshableRecyclerView;

public class PullToRefreshRecyclerView extends PullToRefreshBase<RefreshableRecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected RefreshableRecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // The attrs are not passed on, so XML attributes do not reach the inner RecyclerView.
        return new RefreshableRecyclerView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        RecyclerView.LayoutManager lm = mRefreshableView.getLayoutManager();
        // Pull-down only for a vertical LinearLayoutManager or a subclass of it. A null,
        // horizontal or other layout manager never triggers refresh.
        return lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.VERTICAL
                ? isFirstItemVisible() : false;
    }

    /**
     * Checks whether the top of the first item is visible.
     * <p/>
     * If the first item's top is visible, it will do refresh. Otherwise do
     * nothing. An empty or missing adapter also counts as visible.
     * <p/>
     *
     * @return whether the first item is visible.
     */
    private boolean isFirstItemVisible() {
        final RecyclerView.Adapter adapter = mRefreshableView.getAdapter();
        // With no adapter or no items there is nothing to scroll, so the list counts as at the
        // top.
        if (null == adapter || adapter.getItemCount() == 0) {
            return true;

        } else {
            // Items exist but none are laid out yet, which is treated as being at the top.
            if (mRefreshableView.getChildCount() == 0) {
                return true;
            } else if (mRefreshableView.getChildAdapterPosition(mRefreshableView.getChildAt(0)) == 0
                    && mRefreshableView.getChildAt(0).getTop() >= 0) {
                return true;
            }

            return false;
        }
    }
}
