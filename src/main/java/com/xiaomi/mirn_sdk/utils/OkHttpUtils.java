/*
 * Builds GET, form POST and JSON POST requests and runs them asynchronously; each request goes
 * through enqueue, which maps OkHttp's outcome onto a RequestCallback. The client is static and
 * shared by all requests, created lazily unless the host sets one first, while the request methods
 * belong to the singleton instance.
 */
package com.xiaomi.mirn_sdk.utils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The SDK's HTTP calls: one shared client (the host's, when it gives one), answers on a callback.
 */
public class OkHttpUtils {

    /**
     * Called on OkHttp's callback thread, which need not be the main thread. onSuccess receives an
     * open body that the receiver must read and close; onError gets -1 for a bad URL or an I/O
     * failure, and the HTTP status otherwise.
     */
    public interface RequestCallback {
        void onSuccess(ResponseBody body);

        void onError(int errorCode, String msg);
    }

    private static volatile OkHttpClient sOkHttpClient;
    private static final OkHttpUtils sInstance = new OkHttpUtils();

    public static OkHttpUtils getInstance() {
        return sInstance;
    }

    /**
     * A null client is ignored, so an existing client is never cleared; a client set after
     * requests have started is used from the next request on.
     */
    public static void setOkHttpClient(OkHttpClient client) {
        if (client != null) {
            sOkHttpClient = client;
        }
    }

    public static OkHttpClient getOkHttpClient() {
        // Double-checked locking on the volatile field means only one default client is made when
        // threads race on first use.
        if (sOkHttpClient == null) {
            synchronized (OkHttpUtils.class) {
                if (sOkHttpClient == null) {
                    sOkHttpClient = new OkHttpClient();
                }
            }
        }
        return sOkHttpClient;
    }

    public void getRequest(String url, Map<String, String> headers, Map<String, String> params, RequestCallback callback) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            // Reported synchronously on the caller's thread, before any request is made.
            callback.onError(-1, "bad url: " + url);
            return;
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Parameters are URL-encoded into the query string, after any query already
                // present in url.
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        enqueue(getOkHttpClient(), withHeaders(new Request.Builder().url(urlBuilder.build()), headers).get().build(), callback);
    }

    public void postFormRequest(String url, Map<String, String> headers, Map<String, String> params, RequestCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Entries with a null value are left out of the form.
                if (e.getValue() != null) {
                    form.add(e.getKey(), e.getValue());
                }
            }
        }
        enqueue(getOkHttpClient(), withHeaders(new Request.Builder().url(url), headers).post(form.build()).build(), callback);
    }

    /** Posts the text (a JSON body) with the given client. */
    public void postRequest(OkHttpClient client, String url, Map<String, String> headers, String params, RequestCallback callback) {
        // Null text sends an empty body; a null client falls back to the shared one.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params == null ? "" : params);
        enqueue(client != null ? client : getOkHttpClient(), withHeaders(new Request.Builder().url(url), headers).post(body).build(), callback);
    }

    private static Request.Builder withHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    // header replaces an earlier value of the same name; entries with a null key
                    // or value are skipped.
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }
        return builder;
    }

    private static void enqueue(OkHttpClient client, Request request, final RequestCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The response is not closed here, because whoever receives the body owns it.
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(response.code(), response.message());
                    // Closed after reporting, since no other code receives this response.
                    response.close();
                }
            }
        });
    }
}
