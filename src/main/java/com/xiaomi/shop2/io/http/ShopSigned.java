package com.xiaomi.shop2.io.http;

import com.xiaomi.shop2.util.Coder;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a request's parameters for the Mishop-Auth header: the MD5 of the parameters sorted by
 * name as "k1=v1&k2=v2...".
 */
public class ShopSigned {

    public static String getSignedStr(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
            }
        }
        return Coder.encodeMD5(sb.toString());
    }
}
