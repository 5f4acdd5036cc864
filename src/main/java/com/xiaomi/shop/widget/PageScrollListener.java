package com.xiaomi.shop.widget;

import android.widget.AbsListView;

/** Runs its task (load the next page) when the list is scrolled to its last row. */
public class PageScrollListener implements AbsListView.OnScrollListener {
    private final Runnable mLoadNextPage;

    public PageScrollListener(Runnable loadNextPage) {
        mLoadNextPage = loadNextPage;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mLoadNextPage != null && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mLoadNextPage.run();
        }
    }
}
