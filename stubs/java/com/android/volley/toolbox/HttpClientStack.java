/* Stand-in for the maker's Volley fork (listener with onStart/onSuccess/onError/onFinish, request builders); the fork can't be had. Called members only.
 * The fork's stack ran on AndroidHttpClient, which API 35 lacks: this one sends the same user agent through HttpURLConnection. */
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HttpClientStack extends HurlStack {
    private final String mUserAgent;

    public HttpClientStack(String userAgent) {
        mUserAgent = userAgent;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        if (additionalHeaders != null) headers.putAll(additionalHeaders);
        headers.put("User-Agent", mUserAgent);
        return super.performRequest(request, headers);
    }
}
