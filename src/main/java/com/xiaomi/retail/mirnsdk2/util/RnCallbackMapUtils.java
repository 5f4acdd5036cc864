/*
 * Builds the result maps sent back to JavaScript. Each map has an int "code" plus either a
 * "message" for errors or a "data" value for success; CODE_SUCCESS is 0 and the default error code
 * is -1. getSuccessMap chooses the bridge put method that matches the runtime type of data.
 */
package com.xiaomi.retail.mirnsdk2.util;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

public class RnCallbackMapUtils {
    public static final int CODE_SUCCESS = 0;

    /**
     * Uses -1 as the error code.
     */
    public static WritableMap getCommonErrorMap(String msg) {
        return getCommonErrorMap(-1, msg);
    }

    public static WritableMap getCommonErrorMap(int code, String msg) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putInt("code", code);
        // A null message becomes an empty string, so the key always holds a string.
        writableMap.putString("message", msg == null ? "" : msg);
        return writableMap;
    }

    public static WritableMap getCommonSuccessMap(Object data) {
        return getSuccessMap(CODE_SUCCESS, data);
    }


    public static WritableMap getCommonSuccessMap(int code, Object data, String msg) {
        WritableMap writableMap = getSuccessMap(code, data);
        // Adds a message on top of the code and data; unlike the error map, msg is stored without
        // replacing null.
        writableMap.putString("message", msg);
        return writableMap;
    }

    public static WritableMap getCommonSuccessMap(int code, Object data) {
        return getSuccessMap(code, data);
    }

    private static WritableMap getSuccessMap(int code, Object data) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putInt("code", code);
        // Null data becomes "", so the "data" key is always present.
        if (data == null) {
            writableMap.putString("data", "");
        } else if (data instanceof Boolean) {
            writableMap.putBoolean("data", (Boolean) data);
        } else if (data instanceof Double) {
            writableMap.putDouble("data", (Double) data);
        } else if (data instanceof Integer) {
            writableMap.putInt("data", (Integer) data);
        } else if (data instanceof WritableArray) {
            writableMap.putArray("data", (WritableArray) data);
        } else if (data instanceof WritableMap) {
            writableMap.putMap("data", (WritableMap) data);
        } else {
            // Any other type, such as Long, Float or String, is stored as its toString text, e.g.
            // Long 5 becomes "5".
            writableMap.putString("data", data.toString());
        }
        return writableMap;
    }

}
