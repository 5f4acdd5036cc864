/*
 * Keeps the load-more state for a list and drives its footer view. Each stop method forwards to
 * the view and then updates the public flags mIsLoadMore and mIsNoMore, which callers read. The
 * footer counts as one extra row after the data items, so positions at or past the data size are
 * footer positions. On construction the helper links itself into the view, so the view can read
 * mHideNoMoreStr.
 */
package com.xiaomi.view.type.adapter2.footer;

import android.content.Context;
import android.view.View;

import com.xiaomi.view.type.adapter2.MultiRecyclerAdapter;

import java.util.List;

public class FooterHelper<T> implements MultiRecyclerAdapter.IFooterView {
    public static final int FOOTER_VIEW_TYPE = -2220222;

    private BaseFooterView mFooterView;
    private List<T> mData;

    public boolean mIsNoMore;
    public boolean mIsLoadMore;
    public int mTotalItemCount;
    public int mLastVisibleItem;
    public boolean mLoadMoreOnly2Bottom = true;//默认上拉加载更多也需要到第底部
    public int threshold = 7;//左右，提前自动加载的item条数
    public boolean mHideNoMoreStr;

    public int getFooterCount() {
        return 1;
    }

    public FooterHelper(Context context, List<T> data) {
        this.mData = data;
        mIsNoMore = false;
        mFooterView = new BaseFooterView(context);
        mFooterView.setFooterHelper(this);
    }

    public FooterHelper(BaseFooterView mFooterView, List<T> data) {
        this.mData = data;
        mIsNoMore = false;
        this.mFooterView = mFooterView;
        this.mFooterView.setFooterHelper(this);
    }

    public BaseFooterView getFooterView(){
        return mFooterView;
    }

    /**
     * With 10 data items, position 10 is the footer and 9 is not; with null or empty data,
     * position 0 is already the footer.
     */
    public boolean isFooterPos(int pos) {
        return pos >= getTargetItemCount();
    }

    public void setLoadMoreOnly2Bottom(boolean loadMoreOnly2Bottom) {
        mLoadMoreOnly2Bottom = loadMoreOnly2Bottom;
    }

    public void setLoadThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setHideNoMoreStr(boolean hide) {
        mHideNoMoreStr = hide;
    }

    /**
     * Reads the size of the stored list object each time, so items added to that same list later
     * move the footer position.
     */
    private int getTargetItemCount(){
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void stopLoadMoreFail() {
        mFooterView.stopLoadMoreFail();
        mIsLoadMore = false;
    }

    @Override
    public void stopLoadMoreSuccess() {
        mFooterView.stopLoadMoreSuccess();
        mIsLoadMore = false;
    }

    @Override
    public void stopLoadMoreHideProgress() {
        mFooterView.stopLoadMoreHideProgress();
        mIsLoadMore = false;
    }

    @Override
    public void stopLoadMoreNoMore() {
        mFooterView.stopLoadMoreNoMore();
        mIsLoadMore = false;
        // Nothing in this class sets mIsNoMore back to false after construction, so it stays true
        // until a caller resets the field.
        mIsNoMore = true;
    }

    @Override
    public void stopLoadMoreNoMoreAndHideFooter() {
        mFooterView.stopLoadMoreNoMoreAndHideFooter();
        mIsLoadMore = false;
        mIsNoMore = true;
    }

    @Override
    public void showFooter(boolean show) {
        mFooterView.showFooter(show);
    }

    public void setOnFooterClickListener(final View.OnClickListener listener) {
        mFooterView.setRetryOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer goes back to its spinner state, and mIsLoadMore is cleared, before
                // the caller's listener runs, so a retry started there shows loading again.
                stopLoadMoreSuccess();
                listener.onClick(v);
            }
        });
    }
}
