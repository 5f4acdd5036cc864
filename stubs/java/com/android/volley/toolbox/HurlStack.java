/* Stand-in for the maker's Volley fork (listener with onStart/onSuccess/onError/onFinish, request builders); the fork can't be had. Called members only. */
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Performs a request with HttpURLConnection. */
public class HurlStack implements HttpStack {

    protected HttpURLConnection createConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    @Override
    public NetworkResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        long start = System.currentTimeMillis();
        HttpURLConnection conn = createConnection(new URL(request.getUrl()));
        int timeout = request.getTimeoutMs();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setUseCaches(false);
        Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
        if (additionalHeaders != null) headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> h : headers.entrySet()) conn.setRequestProperty(h.getKey(), h.getValue());
        switch (request.getMethod()) {
            case Request.Method.GET: conn.setRequestMethod("GET"); break;
            case Request.Method.DELETE: conn.setRequestMethod("DELETE"); break;
            case Request.Method.HEAD: conn.setRequestMethod("HEAD"); break;
            case Request.Method.PUT: conn.setRequestMethod("PUT"); break;
            // Any other method code, PATCH, OPTIONS and TRACE among them, is sent as POST here.
            // Public Volley's HurlStack sends each under its own name.
            default: conn.setRequestMethod("POST"); break;
        }
        byte[] body = request.getBody();
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", request.getBodyContentType());
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
        }
        int status = conn.getResponseCode();
        Map<String, String> responseHeaders = new HashMap<String, String>();
        for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
            if (h.getKey() != null && !h.getValue().isEmpty()) responseHeaders.put(h.getKey(), h.getValue().get(0));
        }
        // The body is read for every status, including HEAD responses and 204 or 304 replies.
        // Public Volley reads no body for those.
        InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) data.write(buf, 0, n);
            in.close();
        }
        conn.disconnect();
        return new NetworkResponse(status, data.toByteArray(), responseHeaders, status == 304, System.currentTimeMillis() - start);
    }
}
