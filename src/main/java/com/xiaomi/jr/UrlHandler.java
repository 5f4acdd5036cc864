package com.xiaomi.jr;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web page of the finance app: shows its url in a web view. A tab loads when it is first
 * selected if its arguments ask for delayed loading; handleUrl opens another url in it.
 */
public class UrlHandler extends TabFragment {
    private WebView webView;
    private boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        Bundle args = getArguments();
        if (args == null || !args.getBoolean("delay_loading")) {
            refresh();
        }
        return webView;
    }

    public void handleUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
            loaded = false;
            refresh();
        }
    }

    @Override
    public void onTabSelected() {
        super.onTabSelected();
        if (!loaded) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            loaded = true;
        }
    }

    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
