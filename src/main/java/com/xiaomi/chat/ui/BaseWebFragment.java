package com.xiaomi.chat.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web page of the chat screens over the legacy shop's: web links load in the page, any other link
 * (an app's own scheme) goes to doClient.
 */
public abstract class BaseWebFragment extends com.xiaomi.shop.ui.BaseWebFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (URLUtil.isNetworkUrl(url)) {
                    webView.loadUrl(url);
                } else {
                    doClient(url);
                }
                return true;
            }
        });
        return view;
    }

    public abstract void doClient(String url);
}
