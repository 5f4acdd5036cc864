/*
 * Parses URLs into their last path segment or an ordered map of query parameters, and joins a map
 * back into a query string; getParamsMap just delegates to getParams2.
 */
package com.xiaomi.youpin.common.util;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * url 解析与拼接
 */
public class UrlUtils {

    /** 页面路径：去掉 query 与 fragment 后地址的最后一段（如 .../mstd/cart 为 cart） */
    public static String getPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int end = url.length();
        int q = url.indexOf('?');
        int h = url.indexOf('#');
        if (q >= 0) end = q;
        // The path ends at whichever of '?' and '#' comes first, or at the string's end when
        // neither is present.
        if (h >= 0 && h < end) end = h;
        return url.substring(url.lastIndexOf('/', end - 1) + 1, end);
    }

    public static Map<String, String> getParams2(String url) {
        Map<String, String> map = new LinkedHashMap<>();
        if (TextUtils.isEmpty(url)) {
            return map;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return map;
        }
        // Only the first '?' starts the query, and a '#' then cuts off the fragment.
        String query = url.substring(q + 1);
        int h = query.indexOf('#');
        if (h >= 0) {
            query = query.substring(0, h);
        }
        // Empty pieces from "&&" or a trailing '&' are skipped; a key without '=' maps to "". A
        // repeated key keeps its first position in the map but takes the last value.
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            try {
                // Only values are URL-decoded ('+' becomes a space); keys stay raw, and a value
                // with a bad escape is kept undecoded.
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception ignored) {
            }
            map.put(key, value);
        }
        return map;
    }

    public static Map<String, String> getParamsMap(String url) {
        return getParams2(url);
    }

    public static String asUrlParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                // Values go through Uri.encode, with null written as ""; keys are appended
                // unencoded. Order follows the map's iteration, and a null or empty map gives "".
                sb.append(e.getKey()).append('=').append(Uri.encode(e.getValue() == null ? "" : e.getValue()));
            }
        }
        return sb.toString();
    }
}
