package com.xiaomi.miot.store.common;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The store's web view: shows a store page as a web page (the RN page's downgrade), with
 * JavaScript and DOM storage on and links opening in the view itself.
 */
public class MiotStoreWebView extends WebView {

    public MiotStoreWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
