/*
 * Issues HTTP GET requests with query parameters and cookies, and returns the reply body as UTF-8
 * text along with the first value of each reply header. getAsString builds the URL, opens an
 * HttpURLConnection with fixed timeouts, reads the body and disconnects in every case. join builds
 * both the URL-encoded query string and the raw Cookie header.
 */
package com.xiaomi.chat.account.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account requests the chat makes: a GET with query parameters and cookies whose reply
 * headers (e.g. the Location of a sign-in redirect) and body are kept.
 */
public class SimpleRequest {
    /**
     * Fifteen seconds, in milliseconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    public static class StringContent {
        private final String body;
        /**
         * Keeps one value per header name; HashMap lookup is case-sensitive on the name as the
         * server sent it.
         */
        private final Map<String, String> headers = new HashMap<String, String>();

        public StringContent(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }

        public String getHeader(String name) {
            return headers.get(name);
        }

        void putHeader(String name, String value) {
            headers.put(name, value);
        }
    }

    /**
     * Redirects are not followed when followRedirects is false, so a redirect's Location can be
     * read from the reply.
     */
    public static StringContent getAsString(String url, Map<String, String> params,
            Map<String, String> cookies, boolean followRedirects) throws IOException {
        StringBuilder full = new StringBuilder(url);
        if (params != null && !params.isEmpty()) {
            // Uses '&' when the URL already holds a query, otherwise '?'. Example: "a?x=1" with
            // {y: "b c"} becomes "a?x=1&y=b+c".
            full.append(url.contains("?") ? '&' : '?').append(join(params, "&", true));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(full.toString()).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setInstanceFollowRedirects(followRedirects);
            if (cookies != null && !cookies.isEmpty()) {
                conn.setRequestProperty("Cookie", join(cookies, "; ", false));
            }
            int code = conn.getResponseCode();
            // From status 400 upward, getInputStream throws, so the error stream is read instead.
            // The error stream can be null, which leaves the body empty.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
                in.close();
            }
            StringContent content = new StringContent(buf.toString("UTF-8"));
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                // The status line comes back under a null key and is skipped. For a repeated
                // header such as Set-Cookie, only the first value is kept.
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    content.putHeader(header.getKey(), header.getValue().get(0));
                }
            }
            return content;
        } finally {
            conn.disconnect();
        }
    }

    private static String join(Map<String, String> values, String separator, boolean encode)
            throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            // A null value becomes empty, so its key still appears as "key=". When encode is
            // false, the value goes in unchanged, as the Cookie header needs.
            String value = e.getValue() == null ? "" : e.getValue();
            sb.append(e.getKey()).append('=').append(encode ? URLEncoder.encode(value, "UTF-8") : value);
        }
        return sb.toString();
    }
}
