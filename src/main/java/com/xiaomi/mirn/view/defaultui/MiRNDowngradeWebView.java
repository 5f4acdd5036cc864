package com.xiaomi.mirn.view.defaultui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web page a container shows in place of an RN page that can't run (the downgrade URL);
 * links open inside it.
 */
public class MiRNDowngradeWebView extends WebView {

    public MiRNDowngradeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
