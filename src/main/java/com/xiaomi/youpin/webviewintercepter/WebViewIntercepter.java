/*
 * Switches a WebView to intercepted loading by enabling JavaScript, adding the "ypwebjsi" bridge
 * and installing an InterceptedWebViewClient that wraps whatever client was set before.
 */
package com.xiaomi.youpin.webviewintercepter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.xiaomi.youpin.webviewintercepter.core.InterceptedWebViewClient;
import com.xiaomi.youpin.webviewintercepter.core.JavaScriptInterface;

import java.util.List;

public class WebViewIntercepter {

    public static Context applicationContext;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "RequiresFeature"})
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean startInterceptWebView(Context context, WebView webView, @Nullable List<String> allowHostList) {
        if (webView == null) {
            return false;
        }

        if (applicationContext == null) {
            // A context stored earlier, such as by WebViewHttpDNSIntercepter.init, is kept; only
            // an unset value is filled from this one.
            applicationContext = context != null ? context.getApplicationContext() : null;
        }

        webView.getSettings().setJavaScriptEnabled(true);

        JavaScriptInterface jsInterface = new JavaScriptInterface();
        jsInterface.setAllowHostList(allowHostList);
        webView.addJavascriptInterface(jsInterface, "ypwebjsi");

        // Reading the current client needs API 26, hence the annotation; the old client is handed
        // to the wrapper rather than dropped.
        webView.setWebViewClient(new InterceptedWebViewClient(webView.getWebViewClient(), jsInterface, allowHostList));

        return true;
    }
}
