package com.xiaomi.shop.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xiaomi.shop.R;

/**
 * A web page in a fragment: the subclass's layout holds the WebView (R.id.webview); links open in
 * the same view, and back goes back in the page history first.
 */
public abstract class BaseWebFragment extends BaseFragment {
    protected WebView mWebView;
    private String mPendingUrl;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        mWebView = (WebView) view.findViewById(R.id.webview);
        if (mWebView == null) {
            mWebView = new WebView(getActivity());
            mWebView.setId(R.id.webview);
            ((ViewGroup) view).addView(mWebView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        initWebViewSettings();
        if (mPendingUrl != null) {
            mWebView.loadUrl(mPendingUrl);
            mPendingUrl = null;
        }
        return view;
    }

    protected void initWebViewSettings() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    public void loadUrl(String url) {
        if (mWebView == null) {
            mPendingUrl = url;
        } else {
            mWebView.loadUrl(url);
        }
    }

    public String getUrl() {
        return mWebView == null ? mPendingUrl : mWebView.getUrl();
    }

    /** Goes back in the page's history; false when there is no page to go back to. */
    public boolean handleBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
