/*
 * An OkHttp interceptor that adds a fixed set of key-value parameters to every outgoing request. A
 * POST whose form body has a media subtype of x-www-form-urlencoded gets the parameters added to
 * its form fields. Any other request gets them as URL query parameters. The map can be replaced at
 * runtime through setParamsMap, and the next intercepted request uses the new map.
 */
package com.xiaomi.jr.idcardverifier.http;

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
    /**
     * Pairs injected into each request; a null or empty map leaves requests untouched.
     */
    private Map<String, String> mParamsMap = new HashMap<>();

    public BasicParamsInterceptor(Map<String, String> paramsMap) {
        mParamsMap = paramsMap;
    }

    public void setParamsMap(Map<String, String> paramsMap) {
        mParamsMap = paramsMap;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originReq = chain.request();
        Request.Builder requestBuilder = originReq.newBuilder();
        // When there is nothing to inject, the original request goes on unchanged and the builder
        // is discarded.
        if (mParamsMap != null && mParamsMap.size() > 0) {
            if (!canInjectIntoBody(originReq)) {
                originReq= injectParamsIntoUrl(originReq.url().newBuilder(), requestBuilder, mParamsMap);
            } else {
                originReq = injectParamsIntoBody(originReq.body(), requestBuilder, mParamsMap);
            }
        }

        return chain.proceed(originReq);
    }

    /**
     * 判断是否可以往Body中新增Url参数
     * 仅满足Post类型，以及ContentType为“application/x-www-form-urlencoded”才可
     *
     * @param request request对象
     * @return true 满足注入
     */
    private boolean canInjectIntoBody(Request request) {
        // TextUtils.equals is null-safe, and the method name is compared case-sensitively.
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
        // Only the subtype is compared, so any main type with this subtype qualifies.
        if (!TextUtils.equals(mediaType.subtype(), "x-www-form-urlencoded")) {
            return false;
        }
        return true;
    }

    /**
     * Rebuilds the form body from scratch. Existing fields are copied only when the body is a
     * FormBody, and fields with empty values are dropped. The new params are appended after them.
     * For example, an existing body a=1&b= plus params {c:"3", d:""} becomes a=1&c=3. Existing
     * names and values are already encoded, so they use addEncoded, while the new params are
     * encoded by add. A name present in both is kept twice.
     */
    public static Request injectParamsIntoBody(RequestBody body, Request.Builder requestBuilder, Map<String, String> params) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (body instanceof FormBody) {
            FormBody formBody = (FormBody) body;
            for (int i = 0; i < formBody.size(); i++) {
                if (!TextUtils.isEmpty(formBody.encodedValue(i))) {
                    formBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                }
            }
        }

        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (!TextUtils.isEmpty(value)) {
                    formBuilder.add(key, value);
                }
            }
        }
        // post() sets the method and replaces the body with the rebuilt form.
        requestBuilder.post(formBuilder.build());
        return requestBuilder.build();
    }

    /**
     * 注入params到url中
     *
     * @param urlBuilder url build对象
     * @param requestBuilder request build对象
     * @param params 注入的参数键值对
     * @return 参数注入后最终构造的request对象
     */
    public static Request injectParamsIntoUrl(HttpUrl.Builder urlBuilder, Request.Builder requestBuilder, Map<String, String> params) {
        // addQueryParameter appends rather than replaces, so a key already in the URL ends up
        // twice; params with empty or null values are skipped.
        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (!TextUtils.isEmpty(value)) {
                    urlBuilder.addQueryParameter(key, value);
                }
            }
        }
        requestBuilder.url(urlBuilder.build());
        return requestBuilder.build();
    }
}
