/*
 * JSON-body variant of ShopJSONRequest: builder() adds the x-user-agent header,
 * setMiOneRequestJson sets the body as UTF-8 bytes, and build wraps the builder in a MiOneRequest.
 */
package com.xiaomi.shop2.io.http;

import java.nio.charset.StandardCharsets;

/**
 * A request to the mione gateway: the JSON array given as the body, answered in the shop API
 * envelope.
 */
public class MiOneRequest<T> extends ShopJSONRequest<T> {

    public MiOneRequest(Builder<?> builder) {
        super(builder);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=" + getParamsEncoding();
    }

    @SuppressWarnings("rawtypes")
    public static <T> Builder<?> builder() {
        Builder<?> builder = new Builder();
        // Only builders from this method carry the header; a Builder made with new does not.
        builder.addHeader("x-user-agent", "channel/mishop platform/mishop.android");
        return builder;
    }

    public static class Builder<B extends Builder<B>> extends ShopJSONRequest.Builder<B> {

        /**
         * A null json throws here, before any request is built.
         */
        public B setMiOneRequestJson(String json) {
            setRequestBody(json.getBytes(StandardCharsets.UTF_8));
            return self();
        }

        @SuppressWarnings("rawtypes")
        @Override
        public MiOneRequest build() {
            return new MiOneRequest(this);
        }
    }
}
