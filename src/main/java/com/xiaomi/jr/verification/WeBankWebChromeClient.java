package com.xiaomi.jr.verification;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.norlatix.sdk.util.WBH5FaceVerifySDK;
import com.xiaomi.jr.web.WebFragment;
import com.xiaomi.jr.web.webkit.WebChromeClient;

/**
 * The chrome client of a WeBank H5 face-verification page: the page's file chooser records the
 * face video through the WeBank SDK; any other chooser is the page's usual one.
 */
class WeBankWebChromeClient extends WebChromeClient {
    private final WebFragment mWebFragment;

    WeBankWebChromeClient(WebFragment webFragment) {
        super(webFragment);
        mWebFragment = webFragment;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (WBH5FaceVerifySDK.getInstance().isFaceUrl(webView.getUrl())) {
            return WBH5FaceVerifySDK.getInstance().recordVideoForApi21(webView, filePathCallback,
                    mWebFragment.getActivity(), fileChooserParams);
        }
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
