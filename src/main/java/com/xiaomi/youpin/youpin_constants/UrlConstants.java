/*
 * Turns store page URLs into a short page name plus query parameters, and back again.
 * parseShortPath takes the last path segment without its extension, and parseUrlAndParams pairs
 * that name with the query map. The two generateUrlParams methods build SCHEME_HOST plus a page
 * name with encoded query parameters.
 */
package com.xiaomi.youpin.youpin_constants;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

/**
 * 商城页面 url：页面短路径（url 路径的最后一段）与参数的解析和拼接
 */
public class UrlConstants {

    public static final String SCHEME_HOST = "https://m.store.example/";

    public static String parseShortPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (TextUtils.isEmpty(path) || "/".equals(path)) {
            return uri.getHost() == null ? "" : uri.getHost();
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String last = path.substring(path.lastIndexOf('/') + 1);
        // For example, "/shop/detail.html" gives "detail"; requiring dot > 0 keeps a leading-dot
        // name such as ".cfg" whole.
        int dot = last.lastIndexOf('.');
        return dot > 0 ? last.substring(0, dot) : last;
    }

    public static Pair<String, HashMap<String, String>> parseUrlAndParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // android.net.Uri throws on query access for opaque URIs, so those yield an empty map.
            if (uri.isHierarchical()) {
                for (String key : uri.getQueryParameterNames()) {
                    // With a repeated key, only its first value is kept.
                    params.put(key, uri.getQueryParameter(key));
                }
            }
        }
        return new Pair<>(parseShortPath(url), params);
    }

    public static String generateUrlParams(String page, String[] keys, Object[] values) {
        Uri.Builder builder = Uri.parse(SCHEME_HOST + page).buildUpon();
        if (keys != null && values != null) {
            // Pairs keys and values by index and stops at the shorter array. For example, page
            // "detail", keys {"id"} and values {3} give SCHEME_HOST + "detail?id=3"; a null value
            // becomes the text "null".
            for (int i = 0; i < keys.length && i < values.length; i++) {
                builder.appendQueryParameter(keys[i], String.valueOf(values[i]));
            }
        }
        return builder.build().toString();
    }

    public static String generateUrlParams(String page, Map<String, ?> params) {
        Uri.Builder builder = Uri.parse(SCHEME_HOST + page).buildUpon();
        if (params != null) {
            // Parameter order follows the map's iteration order.
            for (Map.Entry<String, ?> e : params.entrySet()) {
                builder.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return builder.build().toString();
    }
}
