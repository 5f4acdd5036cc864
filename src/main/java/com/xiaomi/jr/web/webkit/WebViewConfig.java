package com.xiaomi.jr.web.webkit;

import com.xiaomi.jr.web.WebFragment;

/**
 * Sets up a page's WebView for the pages it matches (see WebManager.registerWebViewConfig).
 */
public interface WebViewConfig {
    boolean match(String url);

    void config(WebFragment webFragment);
}
