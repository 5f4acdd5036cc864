/*
 * Thin helpers around Gson for parsing JSON strings or trees into typed objects and for
 * serializing objects back to JSON. Every parse goes through getInstance, except json2map, which
 * builds its own Gson and turns a JSON object into a string map.
 */
package com.xiaomi.react.packages.modules.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonUtils {
    private static Gson gson;

    public static <T> T parseJson(String jsonStr, Class<T> tClass) {
        return getInstance().fromJson(jsonStr, tClass);
    }

    public static <T> T parseJson(JsonElement jsonElement, Class<T> tClass) {
        return getInstance().fromJson(jsonElement, tClass);
    }

    /**
     * Each element is converted separately, in iteration order, so the list has the same length
     * and order as the array.
     */
    public static <T> List<T> parseJSONArray(JsonArray array, Class<T> tClass) {
        List<T> result = new ArrayList<>();
        for (JsonElement element : array) {
            result.add(parseJson(element, tClass));
        }
        return result;
    }

    public static String toJsonString(Object object) {
        return getInstance().toJson(object);
    }

    /**
     * Returns the static field when it is set; while it is null, each call builds a new Gson.
     */
    public static Gson getInstance() {
        if (gson == null) {
            return new Gson();
        }
        return gson;
    }

    /**
     * Returns null when the text is not a valid JSON object of string values, because the
     * JsonSyntaxException is swallowed.
     */
    public static Map<String, String> json2map(String regionString) {
        Map<String, String> ids = null;
        try {
            Gson gson = new Gson(); //创建Gson对象
            Type type = new TypeToken<Map<String, String>>() {
            }.getType(); // 创建Type
            ids = gson.fromJson(regionString, type); // 调用gson的fromJson方法将map的json串转换为map
        } catch (JsonSyntaxException e) {
        }
        return ids;
    }
}
