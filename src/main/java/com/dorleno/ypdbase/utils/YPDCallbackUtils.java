/*
 * Builds the map sent back to script callers: an error part holding the code and message, and a
 * result part.
 */
package com.dorleno.ypdbase.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 组装回调 JS 的统一参数：{error: {code, message}, result}
 */
public class YPDCallbackUtils {

    public static HashMap<String, Object> getCallbackMap(int code, String message, Map<String, Object> result) {
        Map<String, Object> error = new HashMap<>();
        error.put("code", code);
        // A null message becomes an empty string and a null result becomes an empty map, so both
        // keys always have values.
        error.put("message", message == null ? "" : message);

        HashMap<String, Object> map = new HashMap<>();
        map.put("error", error);
        map.put("result", result == null ? new HashMap<String, Object>() : result);
        return map;
    }
}
