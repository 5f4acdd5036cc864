/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): adds query parameters
 * to an address. */
package com.xiaomi.passport.utils;

import android.net.Uri;

import java.util.Map;

public class AnyUrl {
    public static String make(String url, Map<String, String> params) {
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
}
