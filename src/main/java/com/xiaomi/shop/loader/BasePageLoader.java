/*
 * Turns the base loader's single server fetch into paging. Each server task asks for page mPage.
 * On an OK reply it moves mPage on and works out from the page size whether more pages follow.
 * Page 1 replaces the held result; any later page is merged into it.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.request.Request;

/**
 * A loader that fetches its list a page at a time: each load asks for the next page and merges it
 * after the pages it already holds; setPage(1) starts the list again.
 */
public abstract class BasePageLoader<T extends BaseResult> extends BaseLoader<T> {
    private static final int DEFAULT_PAGE_SIZE = 20;

    protected int mPage = 1;
    private boolean mHasNextPage = true;

    public BasePageLoader(Context context) {
        super(context);
    }

    public void setPage(int page) {
        // Page 1 or lower drops the held result, so the next reply replaces the list rather than
        // being merged, and the cache is read again.
        mPage = page;
        mHasNextPage = true;
        if (page <= 1) {
            mResult = null;
        }
    }

    public boolean hasNextPage() {
        return mHasNextPage;
    }

    public abstract class PageUpdateLTask extends UpdateTask {
        private int mRequestedPage;

        protected abstract Request getRequest(int page);

        protected abstract T merge(T oldResult, T newResult);

        protected int getPageSizeValue() {
            return DEFAULT_PAGE_SIZE;
        }

        @Override
        protected Request getRequest() {
            // The requested page is remembered, so merging and advancing use the page that was
            // actually fetched even if setPage is called meanwhile.
            mRequestedPage = mPage;
            return getRequest(mRequestedPage);
        }

        @Override
        protected T onDataLoaded(T oldResult, T newResult) {
            return mRequestedPage > 1 ? merge(oldResult, newResult) : newResult;
        }

        @Override
        protected void onPostExecute(T result) {
            if (result != null && result.getResultStatus() == BaseResult.ResultStatus.OK) {
                // Example: with the default size of 20, a reply of 20 items means more pages may
                // follow and one of 13 ends the list. Either way, after page 3 mPage becomes 4.
                mHasNextPage = result.getCount() >= getPageSizeValue();
                mPage = mRequestedPage + 1;
            }
            super.onPostExecute(result);
        }
    }
}
