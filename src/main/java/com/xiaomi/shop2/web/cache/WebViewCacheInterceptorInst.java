/*
 * getInstance creates the holder lazily, with double-checked locking on a volatile field. init
 * builds an interceptor from a builder and can be called again to replace it. Each
 * interceptRequest reads mInterceptor once into a local, so the null check and the call act on the
 * same interceptor even if init runs in between.
 */
package com.xiaomi.shop2.web.cache;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/**
 * The process's one web resource cache; until init, every request goes to the WebView.
 */
public class WebViewCacheInterceptorInst {
    private static volatile WebViewCacheInterceptorInst sInstance;
    private WebViewCacheInterceptor mInterceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        if (sInstance == null) {
            synchronized (WebViewCacheInterceptorInst.class) {
                if (sInstance == null) {
                    sInstance = new WebViewCacheInterceptorInst();
                }
            }
        }
        return sInstance;
    }

    public synchronized void init(WebViewCacheInterceptor.Builder builder) {
        // A null builder leaves the current interceptor, if any, in place.
        if (builder != null) {
            mInterceptor = builder.build();
        }
    }

    public synchronized boolean isInit() {
        return mInterceptor != null;
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        WebViewCacheInterceptor interceptor = mInterceptor;
        return interceptor == null ? null : interceptor.interceptRequest(request);
    }

    public WebResourceResponse interceptRequest(String url) {
        WebViewCacheInterceptor interceptor = mInterceptor;
        return interceptor == null ? null : interceptor.interceptRequest(url);
    }
}
