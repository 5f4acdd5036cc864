/*
 * Prepares a web page's WebView for H5 face verification when its URL asks for it: match checks
 * for a true _wbfaceverify query flag, and config applies the SDK's WebView settings and installs
 * WeBankWebChromeClient.
 */
package com.xiaomi.jr.verification;

import android.webkit.WebView;

import com.xiaomi.jr.common.utils.UrlUtils;
import com.norlatix.sdk.util.WBH5FaceVerifySDK;
import com.xiaomi.jr.web.WebFragment;
import com.xiaomi.jr.web.webkit.WebViewConfig;

public class WeBankWebViewConfig implements WebViewConfig {
    private static final String KEY_WEBANK_FACEVERIFY = "_wbfaceverify";

    @Override
    public boolean match(String url) {
        // A missing or unparseable parameter falls back to false, so the page is not matched.
        return UrlUtils.getBooleanQueryParameter(url, KEY_WEBANK_FACEVERIFY, false);
    }

    @Override
    public void config(WebFragment webFragment) {
        WebView webView = webFragment.getWebView();
        WBH5FaceVerifySDK.getInstance().setWebViewSettings(webView, webFragment.getActivity().getApplicationContext());
        webView.setWebChromeClient(new WeBankWebChromeClient(webFragment));
    }
}
