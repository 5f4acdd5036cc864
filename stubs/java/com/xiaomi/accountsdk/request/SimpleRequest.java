/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): its plain HTTP client
 * (GET/POST form with cookies) over HttpURLConnection. An answer's "headers" are its response
 * headers and the cookies it sets, as the SDK reads both. */
package com.xiaomi.accountsdk.request;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends HTTP GET or form POST requests over HttpURLConnection, with the given query parameters and
 * headers, a Cookie header built from a map, redirects not followed, and a default timeout of 30
 * seconds. Every response first goes through a status check. A 403 becomes AccessDeniedException,
 * a 401 becomes AuthenticationFailureException, and any other code of 400 or more becomes an
 * IOException. Text answers read the body as UTF-8 only when asked, and stream answers hand the
 * open input stream to the caller. Response headers and Set-Cookie cookies share one map keyed by
 * name, keeping the first value of each header, and null parameter or cookie values are skipped.
 */
public class SimpleRequest {

    /** An answer: its headers and cookies by name. */
    public static class HeaderContent {
        private final Map<String, String> headers = new HashMap<>();

        public String getHeader(String name) {
            return headers.get(name);
        }

        public Map<String, String> getHeaders() {
            return headers;
        }
    }

    /** An answer read as text. */
    public static class StringContent extends HeaderContent {
        private final String body;

        public StringContent(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    /** An answer left as a stream. */
    public static class StreamContent extends HeaderContent {
        private final InputStream stream;

        public StreamContent(InputStream stream) {
            this.stream = stream;
        }

        public InputStream getStream() {
            return stream;
        }
    }

    public static StringContent getAsString(String url, Map<String, String> params, Map<String, String> cookies,
                                            boolean readBody) throws IOException, AccessDeniedException, AuthenticationFailureException {
        return getAsString(url, params, null, cookies, readBody, null);
    }

    public static StringContent getAsString(String url, Map<String, String> params, Map<String, String> headers,
                                            Map<String, String> cookies, boolean readBody, Integer timeout)
            throws IOException, AccessDeniedException, AuthenticationFailureException {
        HttpURLConnection conn = open(withQuery(url, params), headers, cookies, timeout);
        return readString(conn, readBody);
    }

    public static StringContent postAsString(String url, Map<String, String> params, Map<String, String> cookies,
                                             boolean readBody) throws IOException, AccessDeniedException, AuthenticationFailureException {
        HttpURLConnection conn = open(url, null, cookies, null);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String form = withQuery("", params);
        try (OutputStream out = conn.getOutputStream()) {
            out.write((form.startsWith("?") ? form.substring(1) : form).getBytes(StandardCharsets.UTF_8));
        }
        return readString(conn, readBody);
    }

    public static StreamContent getAsStream(String url, Map<String, String> params, Map<String, String> cookies)
            throws IOException, AccessDeniedException, AuthenticationFailureException {
        HttpURLConnection conn = open(withQuery(url, params), null, cookies, null);
        check(conn);
        StreamContent content = new StreamContent(conn.getInputStream());
        headers(conn, content);
        return content;
    }

    private static String withQuery(String url, Map<String, String> params) {
        Uri.Builder b = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    b.appendQueryParameter(e.getKey(), e.getValue());
                }
            }
        }
        return b.build().toString();
    }

    private static HttpURLConnection open(String url, Map<String, String> headers, Map<String, String> cookies,
                                          Integer timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setInstanceFollowRedirects(false);
        int t = timeout == null ? 30000 : timeout;
        conn.setConnectTimeout(t);
        conn.setReadTimeout(t);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
        }
        if (cookies != null && !cookies.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : cookies.entrySet()) {
                if (e.getValue() != null) {
                    sb.append(sb.length() == 0 ? "" : "; ").append(e.getKey()).append('=').append(e.getValue());
                }
            }
            conn.setRequestProperty("Cookie", sb.toString());
        }
        return conn;
    }

    private static void check(HttpURLConnection conn) throws IOException, AccessDeniedException, AuthenticationFailureException {
        int code = conn.getResponseCode();
        if (code == HttpURLConnection.HTTP_FORBIDDEN) {
            throw new AccessDeniedException("access denied: " + conn.getURL());
        } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
            throw new AuthenticationFailureException("authentication failed: " + conn.getURL());
        } else if (code >= 400) {
            throw new IOException("HTTP " + code + ": " + conn.getURL());
        }
    }

    private static StringContent readString(HttpURLConnection conn, boolean readBody)
            throws IOException, AccessDeniedException, AuthenticationFailureException {
        check(conn);
        String body = null;
        if (readBody) {
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                body = out.toString("UTF-8");
            }
        }
        StringContent content = new StringContent(body);
        headers(conn, content);
        return content;
    }

    private static void headers(HttpURLConnection conn, HeaderContent content) {
        for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
            if (e.getKey() == null || e.getValue().isEmpty()) {
                continue;
            }
            if (e.getKey().equalsIgnoreCase("Set-Cookie")) {
                for (String v : e.getValue()) {
                    for (HttpCookie c : HttpCookie.parse(v)) {
                        content.headers.put(c.getName(), c.getValue());
                    }
                }
            } else {
                content.headers.put(e.getKey(), e.getValue().get(0));
            }
        }
    }
}
