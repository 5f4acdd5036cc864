package com.xiaomi.shop2.io.http;

import android.widget.AbsListView;

import com.android.volley.VolleyError;
import com.xiaomi.shop.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.shop2.widget.LoadingView;

import java.util.ArrayList;

/**
 * Drives a paged list screen: which page to load next and what the loading view shows. Pages
 * count from 1; scrolling near the list's end asks for the next page (getListData) unless a load
 * is running (from that ask on, before its request starts) or dataOver said the last page came;
 * reset starts again from page 1.
 */
public abstract class BasePageUIController<T> implements AbsListView.OnScrollListener {

    /** The list adapter a page controller fills; empty when it holds no rows. */
    public interface UIControllerAdapter {
        int getCount();
    }

    private final LoadingView mLoadingView;
    private final UIControllerAdapter mAdapter;
    private int mPageIndex = 1;
    private boolean mIsFirstRequest = true;
    private boolean mLoading;
    private boolean mDataOver;

    public BasePageUIController(LoadingView loadingView, UIControllerAdapter adapter) {
        mLoadingView = loadingView;
        mAdapter = adapter;
    }

    /** Requests the page getPageIndexVal names. */
    protected abstract void getListData();

    /** Whether this page's rows mean there are no more pages. */
    protected abstract boolean dataOver(ArrayList<T> datas);

    public int getPageIndexVal() {
        return mPageIndex;
    }

    public void setIsFirstRequest(boolean isFirst) {
        mIsFirstRequest = isFirst;
    }

    public boolean isFirstPage() {
        return mIsFirstRequest;
    }

    public void reset() {
        mPageIndex = 1;
        mIsFirstRequest = true;
        mDataOver = false;
        mLoading = false;
    }

    public void onStart() {
        mLoading = true;
        if (mLoadingView != null && isEmpty()) {
            mLoadingView.startLoading(true, true);
        }
    }

    public void onSuccess(ArrayList<T> datas) {
        if (mLoadingView != null) {
            mLoadingView.stopLoading();
        }
        mDataOver = dataOver(datas);
        if (!mDataOver) {
            mPageIndex++;
        }
    }

    public void onError(VolleyError error) {
        if (mLoadingView == null || !isEmpty()) {
            if (mLoadingView != null) {
                mLoadingView.stopLoading();
            }
            ToastUtil.showApiError(error);
            return;
        }
        boolean connected = NetworkUtil.isNetWorkConnected(ShopApp.instance);
        String tip = ShopApp.instance.getString(connected ? R.string.network_errortip_server
                : R.string.network_errortip_noconnection);
        mLoadingView.showErrorWithActionButton(tip, ShopApp.instance.getString(R.string.network_errorbtntip_server),
                msg -> {
                    getListData();
                    return true;
                });
    }

    public void onFinish() {
        mLoading = false;
    }

    private boolean isEmpty() {
        return mAdapter == null || mAdapter.getCount() == 0;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!mLoading && !mDataOver && !isEmpty() && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
            mLoading = true;
            getListData();
        }
    }
}
