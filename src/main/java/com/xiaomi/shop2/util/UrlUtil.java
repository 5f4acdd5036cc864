/*
 * Splits URL strings into query parameters, the raw query string and the last path segment, and
 * tests a suffix on the part before the first '?'. No percent-decoding is done.
 */
package com.xiaomi.shop2.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * URL解析工具类
 */
public class UrlUtil {

    /**
     * Pairs split on '&' are kept only when '=' is neither their first nor last character; the
     * value keeps any later '='. Example: "p?x=1&y=&=z&k=v=w" gives {x=1, k=v=w}, and a repeated
     * key keeps its last value.
     */
    public static Map<Object, Object> getParamsMap(String originalUrl) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        String params = getParams(originalUrl);
        if (TextUtils.isEmpty(params)) {
            return map;
        }
        String[] paramsArray = params.split("&");
        if (paramsArray == null || paramsArray.length <= 0) {
            return map;
        }
        for (String param : paramsArray) {
            int firstEqual = param.indexOf("=");
            if (firstEqual > 0 && firstEqual < param.length() - 1) {
                String key = param.substring(0, firstEqual);
                String value = param.substring(firstEqual + 1);
                map.put(key, value);
            }
        }
        return map;
    }

    public static String getParams(String originalUrl) {
        String params = "";
        int start = originalUrl.indexOf("?");
        // Empty result when there is no '?' or it is the final character.
        if (start >= 0 && start + 1 < originalUrl.length()) {
            params = originalUrl.substring(start + 1);
        }
        return params;
    }

    /**
     * Takes the text after the last '/' before any '?': "h/a/b.html?x=1" gives "b.html"; with no
     * '/' the whole part before '?' is returned.
     */
    public static String getLastPath(String url) {
        String lastPath = "";
        if (url.contains("?")) {
            String firstPathUrl = url.substring(0, url.indexOf("?"));
            lastPath = firstPathUrl.substring(firstPathUrl.lastIndexOf("/") + 1);
        } else {
            lastPath = url.substring(url.lastIndexOf("/") + 1);
        }
        return lastPath;
    }

    public static boolean endWith(String url, String path) {
        boolean isEnd = false;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
            String firstPathUrl = url;
            if (url.contains("?")) {
                firstPathUrl = url.substring(0, url.indexOf("?"));
            }
            isEnd = firstPathUrl.endsWith(path);
        }
        return isEnd;
    }
}
