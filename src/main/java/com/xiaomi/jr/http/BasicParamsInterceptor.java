/*
 * Adds a random X-Request-ID header to every outgoing OkHttp request. When a non-empty params map
 * is set, it also merges those params into the request, either into a form-encoded POST body or
 * into the URL query string. intercept picks the target with canInjectIntoBody and passes its
 * Request.Builder to one of two static helpers, which build the final request. The map is shared
 * state: setParamsMap replaces it, and each intercept call reads it. Entries with empty values are
 * skipped on both paths.
 */
package com.xiaomi.jr.http;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 公用参数注入
 */
public class BasicParamsInterceptor implements Interceptor {
    /**
     * Fixed at construction. When false, params always go into the URL, even for form POSTs.
     */
    private boolean mInjectIntoPostBody;
    private Map<String, String> mParamsMap;

    public BasicParamsInterceptor() {
        this(false);
    }

    /**
     * 构造函数
     * <p>
     * injectIntoPostBody 为 {@code true} ，则允许把公用参数注入到 "application/x-www-form-urlencoded" POST请求中的Form-Data，
     * 其他请求的公用参数注入到URL中。
     * @param injectIntoPostBody 是否把公共参数注入到POST请求的Form-Data中
     */
    public BasicParamsInterceptor(boolean injectIntoPostBody) {
        mInjectIntoPostBody = injectIntoPostBody;
    }

    public void setParamsMap(@Nullable Map<String, String> paramsMap) {
        mParamsMap = paramsMap;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        //每次请求添加一个随机的"X-Request-ID"
        requestBuilder.addHeader("X-Request-ID", UUID.randomUUID().toString());

        // With a null or empty map, the request is only rebuilt to carry the new header.
        if (mParamsMap != null && !mParamsMap.isEmpty()) {
            request = canInjectIntoBody(request) ?
                    injectParamsIntoBody(request.body(), requestBuilder, mParamsMap) :
                    injectParamsIntoUrl(request.url().newBuilder(), requestBuilder, mParamsMap);
        } else {
            request = requestBuilder.build();
        }

        return chain.proceed(request);
    }

    /**
     * All four conditions must hold: the flag is set, the method is POST, the body is non-null,
     * and the content subtype is x-www-form-urlencoded. A JSON POST, for example, fails the
     * subtype check and gets the params in its URL instead.
     */
    private boolean canInjectIntoBody(Request request) {
        if (!mInjectIntoPostBody) {
            return false;
        }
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
        if (!TextUtils.equals(mediaType.subtype(), "x-www-form-urlencoded")) {
            return false;
        }
        return true;
    }

    /**
     * Builds a new form body. Existing fields with non-empty values are copied first, still
     * encoded, and then the params are appended. A key that is already present is not replaced, so
     * both entries end up in the body. If the body is not a FormBody instance, none of its content
     * is copied.
     */
    static Request injectParamsIntoBody(RequestBody body, Request.Builder builder, Map<String, String> paramsMap) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (body instanceof FormBody) {
            FormBody formBody = (FormBody) body;
            for (int i = 0; i < formBody.size(); i++) {
                if (!TextUtils.isEmpty(formBody.encodedValue(i))) {
                    formBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                }
            }
        }

        if (paramsMap != null) {
            for (String key : paramsMap.keySet()) {
                String value = paramsMap.get(key);
                if (!TextUtils.isEmpty(value)) {
                    formBuilder.add(key, value);
                }
            }
        }

        // post() swaps the body on the builder that already carries the X-Request-ID header.
        builder.post(formBuilder.build());
        return builder.build();
    }

    static Request injectParamsIntoUrl(HttpUrl.Builder httpUrlBuilder, Request.Builder requestBuilder, Map<String, String> paramsMap) {
        if (paramsMap != null) {
            for (String key : paramsMap.keySet()) {
                String value = paramsMap.get(key);
                if (!TextUtils.isEmpty(value)) {
                    // If adding one parameter throws, the stack trace is printed and only that
                    // parameter is left out; the loop continues with the rest.
                    try {
                        httpUrlBuilder.addQueryParameter(key, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        requestBuilder.url(httpUrlBuilder.build());
        return requestBuilder.build();
    }
}
