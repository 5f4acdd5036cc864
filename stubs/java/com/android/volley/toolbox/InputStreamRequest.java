/* Stand-in for the maker's Volley fork (listener with onStart/onSuccess/onError/onFinish, request builders); the fork can't be had. Called members only. */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/** A request that hands back the body as a stream. */
public class InputStreamRequest extends BaseRequest<InputStream> {

    public InputStreamRequest(Builder<?> builder) {
        super(builder);
    }

    @Override
    protected Response<InputStream> parseNetworkResponse(NetworkResponse response) throws VolleyError {
        return Response.<InputStream>success(new ByteArrayInputStream(response.data == null ? new byte[0] : response.data),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    public static Builder<?> builder() {
        return new Builder();
    }

    public static class Builder<B extends Builder<B>> extends BaseRequest.Builder<B> {
        public Builder() {
            mMethod = Method.GET;
        }

        public InputStreamRequest build() {
            return new InputStreamRequest(this);
        }
    }
}
