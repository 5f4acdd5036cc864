/*
 * A request passes through canCache first: it must be http or https, pass the optional
 * ResourceInterceptor, and end in an allowed extension. Eligible requests are looked up in
 * DynamicCacheLoader's folder, then sent synchronously through OkHttp, whose disk cache may answer
 * instead of the network. The result streams either a local file or the OkHttp body, with a MIME
 * type taken from the extension and an empty encoding. A non-successful reply, a missing body or
 * an IOException gives null.
 */
package com.xiaomi.shop2.web.cache;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网页资源缓存拦截器: a web page's static resources (scripts, styles, images, fonts) are served
 * from the dynamic cache folder when a file there matches the URL path, else fetched through an
 * OkHttp client with a disk cache; other requests return null so the WebView loads them itself.
 */
public class WebViewCacheInterceptor {
    /**
     * Compared case-insensitively with the URL path's extension; anything else, such as pages or
     * API calls, is never intercepted.
     */
    private static final String[] CACHE_EXTENSIONS = {
            "js", "css", "png", "jpg", "jpeg", "gif", "webp", "svg", "ico", "woff", "woff2", "ttf", "otf"};

    /**
     * Optional; when it is null or the folder does not exist, the local lookup is skipped.
     */
    private final File mDynamicCachePath;
    private final CacheType mCacheType;
    private final OkHttpClient mClient;
    private final ResourceInterceptor mResourceInterceptor;
    private final boolean mDebug;

    /**
     * Instances come from Builder.build; each one creates its own OkHttp client and disk cache
     * here.
     */
    WebViewCacheInterceptor(Builder builder) {
        mDynamicCachePath = builder.mDynamicCachePath;
        mCacheType = builder.mCacheType;
        mResourceInterceptor = builder.mResourceInterceptor;
        mDebug = builder.mDebug;
        mClient = new OkHttpClient.Builder()
                .cache(new Cache(builder.mCachePath, builder.mCacheSize))
                .connectTimeout(builder.mConnectTimeout, TimeUnit.SECONDS)
                .readTimeout(builder.mReadTimeout, TimeUnit.SECONDS)
                .build();
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        // Only GET requests are candidates; null for POST and other methods lets the WebView send
        // them unchanged.
        if (request == null || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return interceptRequest(request.getUrl().toString(), request.getRequestHeaders());
    }

    /**
     * No request headers are forwarded on this path.
     */
    public WebResourceResponse interceptRequest(String url) {
        return interceptRequest(url, null);
    }

    private WebResourceResponse interceptRequest(String url, Map<String, String> headers) {
        if (!canCache(url)) {
            return null;
        }
        // MimeTypeMap may return null for an extension it doesn't know; the response then carries
        // a null type.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(url));
        try {
            if (mDynamicCachePath != null && mDynamicCachePath.exists()) {
                File file = DynamicCacheLoader.getInstance().getResByUrl(mDynamicCachePath, url);
                if (file != null) {
                    CacheWebViewLog.d("dynamic cache: " + url, mDebug);
                    return new WebResourceResponse(mimeType, "", new FileInputStream(file));
                }
            }
            Request.Builder requestBuilder = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // header replaces any earlier value with the same name.
                    requestBuilder.header(header.getKey(), header.getValue());
                }
            }
            if (mCacheType == CacheType.FORCE) {
                // FORCE accepts a stored answer of any age, so a cached copy is used without
                // asking the server; on a cache miss the request still goes to the network.
                requestBuilder.cacheControl(new CacheControl.Builder().maxStale(Integer.MAX_VALUE, TimeUnit.SECONDS).build());
            }
            // Blocks the calling thread until the reply arrives or a connect or read timeout
            // fires.
            Response response = mClient.newCall(requestBuilder.build()).execute();
            // The failed response is closed to free its connection. On success the body stays
            // open, because its stream is what the WebView reads.
            if (!response.isSuccessful() || response.body() == null) {
                response.close();
                return null;
            }
            // cacheResponse is also set when a stored copy was revalidated with the server, so
            // "disk" includes those answers.
            CacheWebViewLog.d("cache: " + url + " from " + (response.cacheResponse() != null ? "disk" : "network"), mDebug);
            return new WebResourceResponse(mimeType, "", response.body().byteStream());
        } catch (IOException e) {
            CacheWebViewLog.d("cache failed: " + url + " " + e, mDebug);
            return null;
        }
    }

    private boolean canCache(String url) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return false;
        }
        // A ResourceInterceptor returning false rejects the URL before the extension is checked.
        if (mResourceInterceptor != null && !mResourceInterceptor.interceptor(url)) {
            return false;
        }
        String extension = getExtension(url);
        for (String cacheExtension : CACHE_EXTENSIONS) {
            if (cacheExtension.equalsIgnoreCase(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the text after the last dot of the path that DynamicCacheLoader extracts, but only if
     * no slash follows it. For example "/a/b.min.js" gives "js", and "/v1.2/app" gives "" because
     * a slash comes after the dot.
     */
    private static String getExtension(String url) {
        String path = DynamicCacheLoader.getInstance().getUrlPath(url);
        int dot = path.lastIndexOf('.');
        return dot < 0 || path.lastIndexOf('/') > dot ? "" : path.substring(dot + 1);
    }

    public static class Builder {
        private File mCachePath;
        private File mDynamicCachePath;
        /**
         * 100 MB by default; setCacheSize ignores values of 1024 bytes or less.
         */
        private long mCacheSize = 100 * 1024 * 1024;
        private long mConnectTimeout = 20;
        private long mReadTimeout = 20;
        /**
         * NORMAL adds no cache control, so freshness follows the server's cache headers.
         */
        private CacheType mCacheType = CacheType.NORMAL;
        private ResourceInterceptor mResourceInterceptor;
        private boolean mDebug;

        public Builder(Context context) {
            // The default disk cache folder is a subfolder of the app's cache directory.
            mCachePath = new File(context.getCacheDir(), "CacheWebViewCache");
        }

        public Builder setCachePath(File file) {
            if (file != null) {
                mCachePath = file;
            }
            return this;
        }

        public Builder setDynamicCachePath(File file) {
            mDynamicCachePath = file;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            if (cacheSize > 1024) {
                mCacheSize = cacheSize;
            }
            return this;
        }

        public Builder setConnectTimeoutSecond(long connectTimeout) {
            // Zero is accepted and means no timeout in OkHttp; negative values keep the current
            // setting.
            if (connectTimeout >= 0) {
                mConnectTimeout = connectTimeout;
            }
            return this;
        }

        public Builder setReadTimeoutSecond(long readTimeout) {
            if (readTimeout >= 0) {
                mReadTimeout = readTimeout;
            }
            return this;
        }

        public Builder setCacheType(CacheType cacheType) {
            // A null type is stored as given; it never equals FORCE, so requests then behave as
            // under NORMAL.
            mCacheType = cacheType;
            return this;
        }

        public Builder setResourceInterceptor(ResourceInterceptor resourceInterceptor) {
            mResourceInterceptor = resourceInterceptor;
            return this;
        }

        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        /**
         * Each call makes a new interceptor with its own OkHttp client and Cache on mCachePath.
         */
        public WebViewCacheInterceptor build() {
            return new WebViewCacheInterceptor(this);
        }
    }
}
