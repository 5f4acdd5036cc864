/*
 * Volley request that returns the raw response body as bytes, built through a self-typed builder
 * that extends the base request builder. Construction fixes the retry policy, and each header read
 * adds a gzip header when enabled, plus the client id header.
 */
package com.xiaomi.mobilestats.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.xiaomi.shop2.io.http.RequestConstants;

import java.util.Map;

public class MobileStatsRequest extends BaseRequest<byte[]> {

    public MobileStatsRequest(Builder<?> builder) {
        super(builder);
        // The first timeout is 5000 ms with one retry; Volley grows the timeout by the 1.1
        // multiplier, so the retry waits 5000 + 5500 = 10500 ms.
        setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.1F));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (mGzipEnabled)
            mHeaders.put("Accept-Encoding", "gzip");
        mHeaders.put("Mishop-Client-Id", RequestConstants.Values.CLIENT_ID);
        return mHeaders;
    }

    public static Builder<?> builder() {
        return new Builder();
    }


    public static class Builder<T extends Builder<T>> extends BaseRequest.Builder<T> {

        public MobileStatsRequest build() {
            return new MobileStatsRequest(this);
        }
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) throws VolleyError {
        return Response.success(
                response.data,
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
