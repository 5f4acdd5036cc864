/* Stand-in for the maker's Volley fork (listener with onStart/onSuccess/onError/onFinish, request builders); the fork can't be had. Called members only. */
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {

    /** A cache entry that stays fresh for the max-age the server gave, else not at all. */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        long maxAge = 0;
        // Only max-age is read here. Public Volley also honours Expires, Date,
        // stale-while-revalidate and no-cache/no-store, returning null for the last two.
        String cc = headers.get("Cache-Control");
        if (cc != null) {
            for (String token : cc.split(",")) {
                token = token.trim();
                if (token.startsWith("max-age=")) {
                    try {
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = headers.get("ETag");
        entry.serverDate = now;
        entry.softTtl = now + maxAge * 1000;
        entry.ttl = entry.softTtl;
        entry.responseHeaders = headers;
        return entry;
    }

    public static boolean isContentLengthEmpty(Map<String, String> headers) {
        String len = headers == null ? null : headers.get("Content-Length");
        return "0".equals(len);
    }

    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) return pair[1];
            }
        }
        // Public Volley's one-argument version defaults to ISO-8859-1, not UTF-8.
        return "UTF-8";
    }
}
