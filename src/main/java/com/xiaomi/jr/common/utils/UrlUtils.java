/*
 * Url helpers that work either on plain string positions or on android.net.Uri parsing; a null url
 * gives null, false or the caller's default instead of an exception.
 */
package com.xiaomi.jr.common.utils;

import android.net.Uri;
import android.text.TextUtils;

public class UrlUtils {
    /**
     * The url without its query and fragment; null stays null.
     */
    public static String clearQuery(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        // A '#' before the first '?' means that '?' is part of the fragment, so the cut is made at
        // the '#': both "a#b?c" and "a?b#c" give "a".
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    /**
     * Only https pages count as secure.
     */
    public static boolean isSecureWebUrl(String url) {
        return !TextUtils.isEmpty(url) && "https".equalsIgnoreCase(Uri.parse(url).getScheme());
    }

    public static boolean getBooleanQueryParameter(String url, String key, boolean defaultValue) {
        if (TextUtils.isEmpty(url)) {
            return defaultValue;
        }
        Uri uri = Uri.parse(url);
        // Uri throws on query access for an opaque uri such as "mailto:x", so such a url gives the
        // default instead.
        if (!uri.isHierarchical()) {
            return defaultValue;
        }
        return uri.getBooleanQueryParameter(key, defaultValue);
    }

    public static String appendQueryParameter(String url, String key, String value) {
        if (url == null) {
            return null;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString();
    }
}
