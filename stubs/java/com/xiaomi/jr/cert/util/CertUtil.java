// Stand-in for the maker's identity-certification SDK helper (not in the tree): reads a JSON
// response body into the given type; null for a failed or unreadable response.
package com.xiaomi.jr.cert.util;

import com.google.gson.Gson;

import okhttp3.Response;

public class CertUtil {
    public static <T> T okhttpResponse2CertResponse(Response response, Class<T> clazz) {
        if (response == null || !response.isSuccessful() || response.body() == null) {
            return null;
        }
        try {
            return new Gson().fromJson(response.body().string(), clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
