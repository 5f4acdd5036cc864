/*
 * Volley request that returns the response body as an unparsed String, labelled as JSON, with
 * builder() presetting an x-user-agent header; OppoMarketUtils uses it so it can parse the reply
 * itself with fastjson.
 */
package com.xiaomi.shop.lib.upgrade;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.xiaomi.shop2.io.http.ShopJSONRequest;

import java.nio.charset.StandardCharsets;

public class RawJsonRequest extends ShopJSONRequest<String> {

    public RawJsonRequest(Builder<?> builder) {
        super(builder);
    }

    @Override
    public String getBodyContentType() {
        // Appends the request's params encoding, e.g. "application/json; charset=UTF-8" when that
        // encoding is UTF-8.
        return "application/json; charset=" + getParamsEncoding();
    }

    public static class Builder<B extends Builder<B>> extends ShopJSONRequest.Builder<B> {

        private String miOneRequestJson;

        /**
         * Stores the JSON as UTF-8 bytes in the request body; the miOneRequestJson field itself is
         * never assigned.
         */
        public B setMiOneRequestJson(String json) {
            setRequestBody(json.getBytes(StandardCharsets.UTF_8));
            return self();
        }

        @Override
        public RawJsonRequest build() {
            return new RawJsonRequest(this);
        }
    }

    public static RawJsonRequest.Builder<?> builder() {
        // The raw type lets a wildcard builder be returned without naming B.
        RawJsonRequest.Builder<?> builder = new Builder();
        builder.addHeader("x-user-agent", "channel/mishop platform/mishop.android");
        return builder;
    }

    @Override
    protected Response<String> parseApiResponse(String response, NetworkResponse networkResponse) throws VolleyError {
        return Response.success(response,
                HttpHeaderParser.parseCacheHeaders(networkResponse));
    }
}
