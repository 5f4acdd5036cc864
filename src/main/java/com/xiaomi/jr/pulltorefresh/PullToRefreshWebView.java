/*
 * Pull-to-refresh container whose refreshable child is a WebView. A pull down is accepted only
 * while the page is scrolled to its very top.
 */
package com.xiaomi.jr.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Refreshable webview
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return createWebView(context, attrs);
    }

    public PullToRefreshWebView(Context context) {
        this(context, null);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * createRefreshableView builds its child through this method, so subclasses can override it to
     * supply their own WebView. The attrs argument is not passed on.
     */
    protected WebView createWebView(Context context, AttributeSet attrs) {
        return new WebView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        // Any scroll offset above zero means content above is still hidden, so the pull is not
        // taken as a refresh.
        return mRefreshableView.getScrollY() == 0;
    }

}
