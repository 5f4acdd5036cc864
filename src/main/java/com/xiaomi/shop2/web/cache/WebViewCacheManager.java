/*
 * Static helpers that decide whether a WebView request may be served from a local cache and, if
 * so, ask the shared WebViewCacheInterceptorInst singleton for the response. The flow is to gate
 * with canUseCache (a MiShopSkyWheelController flag) or checkCache (a URL parameter), then call a
 * getCacheResponse overload, which initializes the interceptor on first use. Every failure is
 * reported to Sentry and swallowed, so callers get false or null.
 */
package com.xiaomi.shop2.web.cache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.xiaomi.shop2.Sentry.SentryExceptionUtil;
import com.xiaomi.shop2.abtest.MiShopSkyWheelController;
import com.dorleno.ypdbase.utils.LogUtils;

import java.io.File;

/**
 * 网页缓存管理类
 */
public class WebViewCacheManager {
    public static String TAG = "CacheWebView";

    /**
     * Initializes only once because of the isInit check. A null context returns without
     * initializing, so a later call can still initialize.
     */
    public static void initCache(Context context) {
        if (!WebViewCacheInterceptorInst.getInstance().isInit()) {
            if (context == null) {
                return;
            }
            WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(context.getApplicationContext());

            // The cache size is 1024 * 1024 * 100 = 104,857,600 bytes (100 MiB). Both network
            // timeouts are 20 seconds.
            builder.setCachePath(new File(context.getCacheDir(), "cache_path_name"))
                    .setDynamicCachePath(new File(context.getCacheDir(), "dynamic_webview_cache"))
                    .setCacheSize(1024 * 1024 * 100)
                    .setConnectTimeoutSecond(20)
                    .setReadTimeoutSecond(20)
                    .setCacheType(CacheType.HTTP_STANDARD);
            WebViewCacheInterceptorInst.getInstance().init(builder);
            LogUtils.i(TAG, "initCache初始化缓存引擎");
        }
    }

    /**
     * Returns true only when the query parameter needMishopCache equals "true" exactly. "TRUE",
     * "1" or a missing parameter all give false, as does an exception while parsing.
     */
    public static boolean checkCache(String mUrl) {
        try {
            if (!TextUtils.isEmpty(mUrl)) {
                Uri url = Uri.parse(mUrl);
                String needUseCache = url.getQueryParameter("needMishopCache");
                if (!TextUtils.isEmpty(needUseCache) && "true".equals(needUseCache)) {//URL参数是true直接用缓存
                    LogUtils.i(TAG, "checkCache:mUrl=" + mUrl + "----------needUseCache=" + true);
                    return true;
                }
            }
        } catch (Exception e) {
            postWarning(e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 从缓存拦截器获取请求对应的缓存响应
     */
    public static WebResourceResponse getCacheResponse(
            boolean needUseCache, WebResourceRequest request, WebView webView) {
        // When caching is not wanted, this returns null without touching or initializing the
        // interceptor.
        if (needUseCache) {
            try {
                // Initializing here means the first intercepted request works even if initCache
                // was never called. A null webView throws here, which is caught and reported, and
                // the method returns null.
                initCache(webView.getContext());
                //android L 以上获取方式
                WebResourceResponse webResourceResponse = WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
                LogUtils.i(TAG, "getCacheResponse：request=" + request + "---webResourceResponse=" + webResourceResponse);
                if (null != webResourceResponse) {
                    return webResourceResponse;

                }
            } catch (Exception e) {
                postWarning(e);
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 从缓存拦截器获取URL对应的缓存响应（android L 以下）
     */
    public static WebResourceResponse getCacheResponse(
            boolean needUseCache, String url, WebView webview) {
        if (needUseCache) {
            try {
                // This is the same lazy initialization as the request-based overload, but the
                // lookup is keyed by a plain URL string instead.
                initCache(webview.getContext());
                //android L 以下获取方式
                WebResourceResponse webResourceResponse = WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
                LogUtils.i(TAG, "getCacheResponse：request=" + url + "---webResourceResponse=" + webResourceResponse);
                if (null != webResourceResponse) {
                    return webResourceResponse;
                }
            } catch (Exception e) {
                postWarning(e);
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 判断是否走缓存方案
     */
    public static boolean canUseCache() {
        // An exception while reading the flag counts as disabled rather than propagating.
        try {
            if (MiShopSkyWheelController.getInstance().getWebViewCacheEnable()) {
                return true;
            }
        } catch (Exception e) {
            postWarning(e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Groups all cache warnings in Sentry under the "h5Cache" key.
     */
    public static void postWarning(final Throwable e) {
        SentryExceptionUtil.postWarningSentry("h5Cache", e);
    }


}
