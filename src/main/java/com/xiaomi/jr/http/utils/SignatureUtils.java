package com.xiaomi.jr.http.utils;

import android.net.Uri;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a request for a page: the upper-case method, the url's path and the parameters sorted by
 * name ("k=v"), joined by '&', hashed with SHA-1 and Base64-encoded. Null when there is no url.
 */
public class SignatureUtils {
    public static String makeSignature(Map<String, String> params, String url, String method) {
        if (url == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        text.append(method != null ? method.toUpperCase() : "GET");
        text.append('&').append(Uri.parse(url).getPath());
        if (params != null) {
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                text.append('&').append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
