/*
 * Converts between JSON text, Java maps and React Native ReadableMap objects. Nested maps and
 * lists are turned into JSON recursively, and parse or put failures are printed rather than
 * thrown.
 */
package com.xiaomi.spmstatsdk.utils;

import com.facebook.react.bridge.ReadableMap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonUtil {

    /**
     * Top-level keys of a JSON object text; nested objects and arrays stay as JSONObject/JSONArray.
     * Text that does not parse gives an empty map.
     */
    public static HashMap<String, Object> jsonToMap(String json) {
        HashMap<String, Object> map = new HashMap<>();
        if (StrUtil.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /** A map passed from JS, as a JSON object. */
    public static JSONObject convertMapToJson(ReadableMap map) {
        // A null map gives an empty JSON object.
        return convertMapToJson(map == null ? null : map.toHashMap());
    }

    public static JSONObject convertMapToJson(Map<String, ?> map) {
        JSONObject object = new JSONObject();
        if (map == null) {
            return object;
        }
        try {
            // An exception stops the loop: entries already put stay, and the rest are dropped.
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                object.put(entry.getKey(), toJson(entry.getValue()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    @SuppressWarnings("unchecked")
    private static Object toJson(Object value) {
        // Maps and lists are walked recursively, so nested ReadableMap data ends up as nested
        // JSONObject and JSONArray values.
        if (value instanceof Map) {
            return convertMapToJson((Map<String, ?>) value);
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        // JSONObject.put with a plain null removes the key, so null becomes JSONObject.NULL to
        // keep it as an explicit JSON null.
        return value == null ? JSONObject.NULL : value;
    }
}
