/*
 * Static entry points that route WebView requests through an OkHttp client built with a supplied
 * Dns, without replacing the WebView's own client. init must run first to store the application
 * context and configure the client provider; registerJSHook adds a JavaScript bridge and stores an
 * InterceptedWebViewClient in the view's tags; intercept, called from the app's own request
 * handler, looks that client up and delegates to it.
 */
package com.xiaomi.youpin.webviewintercepter;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.xiaomi.youpin.webviewintercepter.core.InterceptedWebViewClient;
import com.xiaomi.youpin.webviewintercepter.core.JavaScriptInterface;
import com.xiaomi.youpin.webviewintercepter.okhttp.OkHttpClientProvider;

import java.util.List;

import okhttp3.Dns;

public class WebViewHttpDNSIntercepter {

    public static boolean DEBUG = false;

    private static final int INTERCEPTED_WEBVIEW_CLIENT_ID = "INTERCEPTED_WEBVIEW_CLIENT".hashCode();

    public static void init(Context application, Dns dns) {
        WebViewIntercepter.applicationContext = application.getApplicationContext();
        OkHttpClientProvider.init(application, dns);
    }

    public static void registerJSHook(WebView webView, @Nullable List<String> allowList) {
        JavaScriptInterface jsInterface = new JavaScriptInterface();
        jsInterface.setAllowHostList(allowList);
        webView.addJavascriptInterface(jsInterface, "ypwebjsi");
        webView.setTag(INTERCEPTED_WEBVIEW_CLIENT_ID, new InterceptedWebViewClient(null, jsInterface, allowList));
    }

    public static WebResourceResponse intercept(WebView webView, WebResourceRequest request) {
        InterceptedWebViewClient client = (InterceptedWebViewClient) webView.getTag(INTERCEPTED_WEBVIEW_CLIENT_ID);
        if (client != null) {
            return client.shouldInterceptRequest(webView, request);
        }
        // Null tells the WebView to load the request itself, as happens for views never passed to
        // registerJSHook.
        return null;
    }
}
