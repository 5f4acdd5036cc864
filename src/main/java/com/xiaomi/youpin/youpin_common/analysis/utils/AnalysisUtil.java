/*
 * Splits URL-like strings at the first '?' into a path and a query. The query is decoded into a
 * key/value map, and the path is cut to its last segment where asked. parseUrlAndParams drives
 * parseParams, while the two getUrl helpers repeat the same split without reading the query. Empty
 * or null input yields an empty string.
 */
package com.xiaomi.youpin.youpin_common.analysis.utils;

import android.text.TextUtils;
import android.util.Pair;

import java.net.URLDecoder;
import java.util.HashMap;

public class AnalysisUtil {
    /**
     * Example: "a/b/pay?x=1&y=%20z" gives ("pay", {x:"1", y:" z"}), while a trailing '?' with
     * nothing after it skips parsing.
     */
    public static Pair<String, HashMap<String, String>> parseUrlAndParams(String orderInfo) {
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(orderInfo)) {
            return new Pair<>("", params);  //返回一个空的
        }
        int paramsIdx = orderInfo.indexOf("?");
        if (paramsIdx >= 0) {
            //split url & params
            if ((paramsIdx + 1) < orderInfo.length()) {
                String paramsStr = orderInfo.substring(paramsIdx + 1);
                parseParams(paramsStr, params);
            }
            // Cutting off the query first keeps slashes inside parameter values from moving the
            // last-segment split below.
            orderInfo = orderInfo.substring(0, paramsIdx);
        }
        int pathIdx = orderInfo.lastIndexOf("/");
        if (pathIdx >= 0)
            orderInfo = orderInfo.substring(pathIdx + 1);
        return new Pair<>(orderInfo, params);
    }

    private static void parseParams(String paramsStr, HashMap<String, String> params) {
        if (TextUtils.isEmpty(paramsStr))
            return;
        String[] keyValues = paramsStr.split("&");
        if (keyValues.length > 0) {
            for (String str : keyValues) {
                int idx = str.indexOf('=');
                // Pairs with no key ("=v"), no '=', or an empty value are skipped; for "k=", idx
                // is 1 and the length is 2, so 1+1 >= 2 skips it.
                if (idx <= 0 || (idx + 1) >= str.length())
                    continue;
                String value = "";
                try {
                    value = URLDecoder.decode(str.substring(idx + 1), "UTF-8");
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                if (TextUtils.isEmpty(value))
                    continue;
                // A repeated key keeps its last value, since put overwrites.
                params.put(str.substring(0, idx), value);
            }
        } else {
            int idx = paramsStr.indexOf('=');
            if (idx <= 0 || (idx + 1) >= paramsStr.length())
                return;
            String value = "";
            try {
                value = URLDecoder.decode(paramsStr.substring(idx + 1), "UTF-8");
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            if (TextUtils.isEmpty(value))
                return;
            params.put(paramsStr.substring(0, idx), value);
        }
    }


    /**
     * Works like the path half of parseUrlAndParams: "a/b/c?x=1" gives "c", and a URL ending in
     * '/' gives "".
     */
    public static String getUrlLastPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int paramsIdx = url.indexOf("?");
        if (paramsIdx != -1) {
            url = url.substring(0, paramsIdx);
        }
        int pathIdx = url.lastIndexOf("/");
        if (pathIdx != -1) {
            url = url.substring(pathIdx + 1);
        }
        return url;
    }

    /**
     * Keeps everything before the first '?', so "a/b?x" gives "a/b"; input with no '?' comes back
     * unchanged.
     */
    public static String getUrlPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int paramsIdx = url.indexOf("?");
        if (paramsIdx != -1) {
            url = url.substring(0, paramsIdx);
        }
        return url;
    }
}
