/*
 * Sends HTTP calls through one lazily created OkHttpClient, either to a callback or
 * fire-and-forget. getAsync puts the params in the query string and postAsync puts them in a form
 * body; both hand the request to enqueue, which makes sure the client exists first.
 */
package com.xiaomi.jr.cert.http;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Plain asynchronous GET/POST requests of the certification module on one shared client.
 */
public class SimpleHttpRequest {
    private static OkHttpClient sClient;

    /**
     * Synchronized so that concurrent first calls create a single client, which all later calls
     * share; callers need not call it, since enqueue does.
     */
    public static synchronized void initialize() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
    }

    public static void getAsync(String url, Map<String, String> params, Callback callback) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(builder.build()).build(), callback);
    }

    public static void postAsync(String url, Map<String, String> params, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    body.add(entry.getKey(), entry.getValue());
                }
            }
        }
        enqueue(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    private static void enqueue(Request request, Callback callback) {
        initialize();
        okhttp3.Call call = sClient.newCall(request);
        if (callback != null) {
            call.enqueue(callback);
        } else {
            // Without a callback the response is still closed, because OkHttp holds the connection
            // until its body is closed; failures are dropped.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(okhttp3.Call c, java.io.IOException e) {
                }

                @Override
                public void onResponse(okhttp3.Call c, okhttp3.Response r) {
                    r.close();
                }
            });
        }
    }
}
