/*
 * Builds and holds two OkHttp clients that share one DNS resolver, one disk cache and one
 * WebView-backed cookie jar and differ only in whether they follow redirects. init must run before
 * getInstance; until then getInstance logs an error and returns null, and a later call to init
 * keeps the first instance.
 */
package com.xiaomi.youpin.webviewintercepter.okhttp;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Dns;
import okhttp3.OkHttpClient;

public class OkHttpClientProvider {

    /**
     * Returns 3xx responses unchanged, so the caller sees the redirect itself.
     */
    private final OkHttpClient nonRedirectsHttpClient;

    private final OkHttpClient followRedirectsHttpClient;

    private static OkHttpClientProvider mInstance;

    public static void init(Context context, Dns dns){

        if (mInstance == null) {

            mInstance = new OkHttpClientProvider(context, dns);

        }

    }

    public static synchronized OkHttpClientProvider getInstance(){

        if (mInstance == null) {

            Log.e("OkHttpClientProvider", "Must be initialized before calling getIntance()");
        }

        return mInstance;
    }

    private OkHttpClientProvider(Context context, Dns dns){

        String okCachePath = context.getCacheDir() + File.separator + "YPWebView_OkHttp";

        // Disk cache under the app cache directory, capped at 100 MiB (100 * 1024 * 1024 =
        // 104,857,600 bytes).
        Cache cache  = new Cache(new File(okCachePath), 100 * 1024 * 1024);

        CookieJarImpl cookieJar = new CookieJarImpl();

        // Both clients use 20-second connect, read and write timeouts and retry on connection
        // failure.
        nonRedirectsHttpClient =  new OkHttpClient.Builder()
                .dns(dns)
                .retryOnConnectionFailure(true)
                .cache(cache)
                .cookieJar(cookieJar)
                .followSslRedirects(false)
                .followRedirects(false)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();

        followRedirectsHttpClient =  new OkHttpClient.Builder()
                .dns(dns)
                .retryOnConnectionFailure(true)
                .cache(cache)
                .cookieJar(cookieJar)
                .followSslRedirects(true)
                .followRedirects(true)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();

    }

    public OkHttpClient getNonRedirectsHttpClient(){

        return nonRedirectsHttpClient;

    }

    public OkHttpClient getFollowRedirectsHttpClient(){

        return followRedirectsHttpClient;
    }



}
