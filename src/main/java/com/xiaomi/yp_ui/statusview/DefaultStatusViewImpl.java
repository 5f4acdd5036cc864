/*
 * Routes clicks on the empty and error child views to one retry callback; clicks on the customer
 * child view do nothing.
 */
package com.xiaomi.yp_ui.statusview;

import android.view.View;

public class DefaultStatusViewImpl implements IStatusViewListener {

    private final IRetryListener mIRetryListener;

    public DefaultStatusViewImpl(IRetryListener listener) {
        mIRetryListener = listener;
    }

    @Override
    public void onEmptyChildClick(View emptyChildView) {
        // Nothing happens if the clicked view or the listener passed to the constructor is null.
        if ((emptyChildView != null) && (mIRetryListener != null)) {
            mIRetryListener.onRetry();
        }
    }

    @Override
    public void onErrorChildClick(View errorChildView) {
        if ((errorChildView != null) && (mIRetryListener != null)) {
            mIRetryListener.onRetry();
        }
    }

    @Override
    public void onCustomerChildClick(View customerChildView) {

    }

}
