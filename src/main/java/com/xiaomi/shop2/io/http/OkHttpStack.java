/*
 * Carries out one Volley request as a blocking OkHttp call. It copies the shared client with the
 * request's timeout, merges the headers, maps the Volley method to an OkHttp one with a body where
 * one is needed, and turns the answer into a NetworkResponse holding the status, bytes, headers
 * and elapsed time.
 */
package com.xiaomi.shop2.io.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * Volley's HTTP stack on OkHttp.
 */
public class OkHttpStack implements HttpStack {
    private final OkHttpClient mClient;

    public OkHttpStack() {
        this(new OkHttpClient());
    }

    public OkHttpStack(OkHttpClient client) {
        mClient = client;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        long start = System.currentTimeMillis();
        int timeout = request.getTimeoutMs();
        // newBuilder shares the base client's connection pool and dispatcher, so the per-request
        // copy is cheap; the one timeout serves connect, read and write, and 0 means no limit in
        // OkHttp.
        OkHttpClient client = mClient.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        // Extra headers win over the request's own on the same name; entries with a null name or a
        // null value are skipped.
        Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
        if (additionalHeaders != null) {
            headers.putAll(additionalHeaders);
        }
        for (Map.Entry<String, String> h : headers.entrySet()) {
            if (h.getKey() != null && h.getValue() != null) {
                builder.header(h.getKey(), h.getValue());
            }
        }
        byte[] body = request.getBody();
        RequestBody requestBody = body == null ? null : RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
        switch (request.getMethod()) {
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                builder.delete(requestBody);
                break;
            case Request.Method.PUT:
                // OkHttp refuses PUT and POST without a body, so an empty body is sent when the
                // request has none.
                builder.put(requestBody == null ? RequestBody.create(null, new byte[0]) : requestBody);
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            // Every other method code, POST among them, goes out as POST.
            default:
                builder.post(requestBody == null ? RequestBody.create(null, new byte[0]) : requestBody);
                break;
        }
        okhttp3.Response response = client.newCall(builder.build()).execute();
        try {
            Map<String, String> responseHeaders = new HashMap<String, String>();
            for (String name : response.headers().names()) {
                // For a header sent more than once, only the last value is kept.
                responseHeaders.put(name, response.header(name));
            }
            byte[] data = response.body() == null ? new byte[0] : response.body().bytes();
            // notModified is set exactly for status 304; the elapsed time counts from before the
            // client copy was built.
            return new NetworkResponse(response.code(), data, responseHeaders, response.code() == 304,
                    System.currentTimeMillis() - start);
        } finally {
            // Closing in finally frees the connection even when reading the body throws.
            response.close();
        }
    }
}
