/*
 * Turns objects into wire JSON and back with a single shared Gson.
 */
package com.xiaomi.chat4j.utils;

import com.google.gson.Gson;

/**
 * JSON of the chat wire format.
 */
public class JsonUtils {
    /**
     * One instance serves every call.
     */
    private static final Gson GSON = new Gson();

    public static String JsonToString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T stringToJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
