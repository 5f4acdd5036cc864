// Stand-in for the Tencent H5 face-verification helper (WBH5FaceVerifySDK) that the cashier bundles
// and no registry serves: no page is a face page and no video is recorded, so recognition reports
// no match.
package com.norlatix.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WBH5FaceVerifySDK {
    private static final WBH5FaceVerifySDK sInstance = new WBH5FaceVerifySDK();

    public static WBH5FaceVerifySDK getInstance() {
        return sInstance;
    }

    public void setWebViewSettings(WebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    public boolean isFaceUrl(String url) {
        return false;
    }

    public boolean recordVideoForApi21(WebView webView, ValueCallback<Uri[]> callback, Activity activity,
            WebChromeClient.FileChooserParams params) {
        callback.onReceiveValue(null);
        return false;
    }

    public void recordVideoForApiBelow21(ValueCallback<Uri> callback, String acceptType, Activity activity) {
        callback.onReceiveValue(null);
    }

    public boolean receiveH5FaceVerifyResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
