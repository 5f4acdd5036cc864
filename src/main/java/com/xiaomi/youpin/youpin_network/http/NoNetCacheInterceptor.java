/*
 * OkHttp interceptor that, only while NetworkUtils reports no connection, makes the request answer
 * from the cache. A connected request passes through unchanged.
 */
package com.xiaomi.youpin.youpin_network.http;

import com.xiaomi.youpin.common.util.NetworkUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Class: NoNetCacheInterceptor
 * Description: 无网络时，读取缓存
 */
public class NoNetCacheInterceptor implements Interceptor {

    /**
     * Number of seconds written as the max-stale value on responses served from the cache.
     */
    private final int noNetCacheTime;

    public NoNetCacheInterceptor(int noNetCacheTime) {
        this.noNetCacheTime = noNetCacheTime;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!NetworkUtils.isConnected()){
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
            Response response = chain.proceed(request);
            // OkHttp answers a FORCE_CACHE request with 504 when the cache cannot satisfy it, so
            // the request is sent again with FORCE_NETWORK instead.
            if (response.code() == HttpURLConnection.HTTP_GATEWAY_TIMEOUT){
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .build();

                response = chain.proceed(request);
            }else{
                String cacheControl = "public, only-if-cached, max-stale=" + noNetCacheTime;
                response = response.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            }
            return response;
        }
        return chain.proceed(request);
    }
}
