/*
 * Request whose answer is the response body untouched: the builder supplies the body, getHeaders
 * adds the client id header, and parseNetworkResponse returns the bytes with a cache entry built
 * from the response headers.
 */
package com.xiaomi.shop2.io.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseRequest;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * A connectivity probe: the encrypted protobuf body posted as is, the raw answer bytes back.
 */
public class MiShopConnectivityRequest extends BaseRequest<byte[]> {

    public MiShopConnectivityRequest(Builder<?> builder) {
        super(builder);
    }

    @Override
    public String getBodyContentType() {
        return "application/octet-stream";
    }

    @Override
    public Map<String, String> getHeaders() {
        // Written into the inherited header map on each call; the same key is overwritten, so
        // repeated calls keep one entry.
        mHeaders.put("Mishop-Client-Id", RequestConstants.Values.CLIENT_ID);
        return mHeaders;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) throws VolleyError {
        // No status or envelope check here: any response Volley hands on becomes a success with
        // its bytes.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @SuppressWarnings("rawtypes")
    public static Builder<?> builder() {
        return new Builder();
    }

    public static class Builder<B extends Builder<B>> extends BaseRequest.Builder<B> {
        public MiShopConnectivityRequest build() {
            return new MiShopConnectivityRequest(this);
        }
    }
}
