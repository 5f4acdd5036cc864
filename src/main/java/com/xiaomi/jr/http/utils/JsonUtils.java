/*
 * Parses a JSON object string into a map from each top-level key to its value read with getString;
 * if parsing fails it logs the error and returns null.
 */
package com.xiaomi.jr.http.utils;

import com.xiaomi.jr.common.utils.MifiLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private static final String TAG = "JsonUtils";

    public static Map<String, String> jsonToMap(String jsonStr) {
        try {
            Map<String, String> result = new HashMap<>();
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = jsonObject.getString(key);
                result.put(key, value);
            }
            return result;
        } catch (JSONException e) {
            MifiLog.e(TAG, "jsonToMap failed - " + e.toString());
            // Malformed input gives null rather than an empty map, so callers must check for null
            // before using the result.
            return null;
        }
    }
}
