/*
 * The listener's behaviour turns on mHasData. Until a non-null answer arrives, onStart covers the
 * page with the loading view and onError shows the full-page error. After that, onStart shows
 * nothing and onError only stops the loading view and toasts. The retry button goes through the
 * fragment's reload, so the fragment decides what a retry sends.
 */
package com.xiaomi.shop2.io.http;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.shop.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.fragment.BaseFragment;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.shop2.widget.LoadingView;

/**
 * A page's request listener: covers the page with the loading view until the first answer, hands
 * each answer to onRefreshUI while the fragment is added, and on a failure before any answer
 * shows the error with a retry button that reloads the fragment (later failures only toast).
 */
public abstract class BaseUIController<T> implements Response.Listener<T> {
    protected final BaseFragment mFragment;
    protected final LoadingView mLoadingView;
    /**
     * Set by the first non-null answer and never cleared, so it lasts for the controller's life.
     */
    private boolean mHasData;

    public BaseUIController(BaseFragment fragment, LoadingView loadingView) {
        mFragment = fragment;
        mLoadingView = loadingView;
    }

    protected abstract void onRefreshUI(T response);

    @Override
    public void onStart() {
        if (!mHasData && mLoadingView != null) {
            mLoadingView.startLoading(true, true);
        }
    }

    @Override
    public void onSuccess(T response, boolean fromCache) {
        // An answer for a fragment that is no longer added is dropped; with a null fragment,
        // answers are still shown, while onError drops errors.
        if (mFragment != null && !mFragment.isAdded()) {
            return;
        }
        if (mLoadingView != null) {
            mLoadingView.stopLoading();
        }
        // fromCache is not looked at, so a cached answer and the network one each reach
        // onRefreshUI.
        if (response != null) {
            mHasData = true;
            onRefreshUI(response);
        }
    }

    @Override
    public void onError(VolleyError error) {
        if (mFragment == null || !mFragment.isAdded()) {
            return;
        }
        if (mHasData || mLoadingView == null) {
            if (mLoadingView != null) {
                mLoadingView.stopLoading();
            }
            ToastUtil.showApiError(error);
            return;
        }
        // The text tells no connection apart from a server failure by the current network state;
        // both get the same button label.
        boolean connected = NetworkUtil.isNetWorkConnected(ShopApp.instance);
        String tip = ShopApp.instance.getString(connected ? R.string.network_errortip_server
                : R.string.network_errortip_noconnection);
        mLoadingView.showErrorWithActionButton(tip, ShopApp.instance.getString(R.string.network_errorbtntip_server),
                new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        mFragment.reload(0);
                        return true;
                    }
                });
    }

    @Override
    public void onFinish() {
    }
}
