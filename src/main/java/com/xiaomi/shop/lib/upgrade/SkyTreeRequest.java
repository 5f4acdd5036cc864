/*
 * Typed request built on ShopJSONRequest; it adds a JSON body content type, a UTF-8 body setter
 * and a builder() that presets the x-user-agent header.
 */
package com.xiaomi.shop.lib.upgrade;

import com.xiaomi.shop2.io.http.ShopJSONRequest;

import java.nio.charset.StandardCharsets;

public class SkyTreeRequest<T> extends ShopJSONRequest<T> {

    public SkyTreeRequest(Builder<?> builder) {
        super(builder);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=" + getParamsEncoding();
    }

    public static class Builder<B extends Builder<B>> extends ShopJSONRequest.Builder<B> {

        private String miOneRequestJson;

        public B setMiOneRequestJson(String json) {
            setRequestBody(json.getBytes(StandardCharsets.UTF_8));
            return self();
        }

        @Override
        public SkyTreeRequest build() {
            return new SkyTreeRequest<>(this);
        }
    }

    /**
     * T is not tied to the returned builder; the response type comes from setClass, as in
     * getAccessToken.
     */
    public static <T> SkyTreeRequest.Builder<?> builder() {
        SkyTreeRequest.Builder<?> builder = new Builder();
        builder.addHeader("x-user-agent", "channel/mishop platform/mishop.android");
        return builder;
    }
}
