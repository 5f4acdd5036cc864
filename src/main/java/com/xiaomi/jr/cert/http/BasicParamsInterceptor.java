/*
 * Adds a fixed set of key/value parameters to every outgoing OkHttp request before it goes on down
 * the chain. intercept asks canInjectIntoBody where they belong: a POST with a form-urlencoded
 * body gets them merged into a rebuilt form body, and any other request gets them appended to the
 * URL query. The map lives in one field that the constructor or setParamsMap replace wholesale,
 * and each call reads it when the request passes through.
 */
package com.xiaomi.jr.cert.http;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BasicParamsInterceptor implements Interceptor {
    private Map<String, String> mParamsMap = new HashMap<>();

    public BasicParamsInterceptor(Map<String, String> paramsMap) {
        mParamsMap = paramsMap;
    }

    public void setParamsMap(Map<String, String> paramsMap) {
        mParamsMap = paramsMap;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Request.Builder requestBuilder = request.newBuilder();
        // A null or empty map leaves the request as received, so it is passed on untouched.
        if (mParamsMap != null && mParamsMap.size() > 0) {
            // For example, a GET, or a POST with a JSON body, takes the URL branch, and only a
            // form POST takes the body branch.
            if (!canInjectIntoBody(request)) {
                HttpUrl.Builder httpUrlBuilder = request.url().newBuilder();
                request = injectParamsIntoUrl(httpUrlBuilder, requestBuilder, mParamsMap);
            } else {
                request = injectParamsIntoBody(request.body(), requestBuilder, mParamsMap);
            }
        }

        return chain.proceed(request);
    }

    private boolean canInjectIntoBody(Request request) {
        if (!TextUtils.equals(request.method(), "POST")) {
            return false;
        }

        RequestBody body = request.body();
        if (body == null) {
            return false;
        }

        MediaType mediaType = body.contentType();
        if (mediaType == null) {
            return false;
        }

        // Only the media subtype is compared, so a charset or other parameter on the content type
        // does not change the result.
        if (!TextUtils.equals(mediaType.subtype(), "x-www-form-urlencoded")) {
            return false;
        }

        return true;
    }

    public static Request injectParamsIntoBody(RequestBody body, Request.Builder builder, Map<String, String> params) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // Existing fields are copied in their encoded form so they are not encoded a second time;
        // any field whose encoded value is empty is dropped.
        if (body instanceof FormBody) {
            FormBody formBody = (FormBody) body;
            for (int i = 0; i < formBody.size(); i++) {
                if (!TextUtils.isEmpty(formBody.encodedValue(i))) {
                    bodyBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                }
            }
        }

        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (!TextUtils.isEmpty(value)) {
                    // New parameters go through add, which encodes them, and entries with a null
                    // or empty value are skipped; a key already in the body is added again, not
                    // replaced.
                    bodyBuilder.add(key, value);
                }
            }
        }

        // post swaps in the rebuilt body, which carries the form-urlencoded content type.
        builder.post(bodyBuilder.build());

        return builder.build();
    }

    public static Request injectParamsIntoUrl(HttpUrl.Builder urlBuilder, Request.Builder builder,
                                              Map<String, String> params) {
        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (!TextUtils.isEmpty(value)) {
                    // addQueryParameter appends, so a query parameter of the same name that is
                    // already in the URL stays next to the new one.
                    urlBuilder.addQueryParameter(key, value);
                }
            }
        }
        builder.url(urlBuilder.build());

        return builder.build();
    }
}
