/*
 * Replaces the React Native WebView manager with one that lets WebViewCacheManager answer resource
 * requests from a local cache. When the source prop is set, and again when each page starts, the
 * page URL is checked against the cache; a match sets a per-client flag. Each intercepted request,
 * through either shouldInterceptRequest overload, is offered to the cache manager with that flag,
 * and a null answer falls back to the base client. When the cache manager reports the cache
 * unusable, requests go to the base client and a warning is posted at most once every 30 seconds
 * per client.
 */
package com.xiaomi.retail.mirnsdk2.rncwebview;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.reactnativecommunity.webview.RNCWebViewManager;
import com.xiaomi.shop2.web.cache.WebViewCacheManager;

/**
 * Registered under the same module name as the base manager, so JavaScript that renders RNCWebView
 * gets this subclass once its package is used.
 */
@ReactModule(name = "RNCWebView")
public class RNCWebViewManagerV2 extends RNCWebViewManager {

    private static String TAG = "CacheWebView";

    @Override
    protected void addEventEmitters(ThemedReactContext reactContext, WebView view) {
        // Installs the caching client without calling the base implementation; checkCacheModel
        // later finds this client through getWebViewClient.
        view.setWebViewClient(new RNCWebViewClientV2());
    }

    @Override
    @ReactProp(name = "source")
    public void setSource(WebView view, @Nullable ReadableMap source) {
        // Runs before super.setSource so the cache flag is already set when the load started by
        // the new source begins intercepting requests.
        checkCacheModel(view, source);
        super.setSource(view, source);
    }

    private void checkCacheModel(WebView view, @Nullable ReadableMap source) {
        try {
            if (source != null && source.hasKey("uri")) {
                String uri = source.getString("uri");
                if (WebViewCacheManager.checkCache(uri)) {
                    // WebView.getWebViewClient exists only from API 26, so on older devices the
                    // flag is set only by onPageStarted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        WebViewClient webViewClient = view.getWebViewClient();
                        if (webViewClient instanceof RNCWebViewClientV2) {
                            ((RNCWebViewClientV2) webViewClient).checkCache(uri);
                        }
                    }
                }
            }
        } catch (Exception e) {
            WebViewCacheManager.postWarning(e);
            e.printStackTrace();
        }
    }

    protected static class RNCWebViewClientV2 extends RNCWebViewManager.RNCWebViewClient {

        /**
         * Set once any page URL passes WebViewCacheManager.checkCache; nothing in this class
         * clears it, so it stays true for the rest of this client's life.
         */
        private boolean needUseCache = false;
        private long lastTime = 0;

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            checkCache(url);
            super.onPageStarted(webView, url, favicon);
        }

        public void checkCache(String url) {
            if (WebViewCacheManager.checkCache(url)) {
                needUseCache = true;
            }
        }

        @Override
        public @Nullable
        WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (WebViewCacheManager.canUseCache()) {
                WebResourceResponse cacheResponse = WebViewCacheManager.getCacheResponse(needUseCache, request, view);
                if (cacheResponse != null) {
                    return cacheResponse;
                }
            } else {
                postReset();
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (WebViewCacheManager.canUseCache()) {
                WebResourceResponse cacheResponse = WebViewCacheManager.getCacheResponse(needUseCache, url, view);
                if (cacheResponse != null) {
                    return cacheResponse;
                }
            } else {
                postReset();
            }
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Throttles the warning per client. For example, with lastTime 0 a call at now = 40000
         * posts and stores 40000; a call at 50000 sees a gap of 10000 and posts nothing; one at
         * 71000 (gap 31000) posts again.
         */
        public void postReset() {
            try {
                long now = System.currentTimeMillis();
                if (now - lastTime > 30 * 1000) {
                    lastTime = now;
                    WebViewCacheManager.postWarning(new Throwable("触发熔断"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
