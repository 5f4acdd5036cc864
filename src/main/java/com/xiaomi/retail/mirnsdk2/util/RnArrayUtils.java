/*
 * Converts between org.json arrays and React Native bridge arrays in both directions. Nested
 * objects are handled by recursing into RnMapUtils and nested arrays by recursing into this class;
 * a bridge array can also be turned into a String array. When the text does not parse,
 * fromJsonString falls back to an empty array, so callers get an empty result instead of an
 * exception. On the way back to JSON, every bridge Number becomes a double, so the distinction
 * between integers and fractions is lost.
 */
package com.xiaomi.retail.mirnsdk2.util;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.xiaomi.retail.mirnsdk2.log.MRnLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 封装ReadableArray相关操作
 */
public class RnArrayUtils {
    private static final String TAG = "RnArrayUtils";

    /**
     * JSON text that fails to parse is logged and produces an empty WritableArray.
     */
    public static WritableArray fromJsonString(String json) {
        JSONArray array = new JSONArray();
        try {
            array = new JSONArray(json);
        } catch (JSONException e) {
            MRnLog.w(TAG, "fromJsonString:", e);
        }
        return fromJSONArray(array);
    }

    public static WritableArray fromJSONArray(JSONArray array) {
        WritableArray readableArray = Arguments.createArray();
        for (int i = 0, length = array.length(); i < length; i++) {
            Object item = array.opt(i);
            // Values are matched by their runtime type; a value that matches no branch is skipped,
            // so the output can be shorter than the input.
            if (item instanceof String) {
                readableArray.pushString((String) item);
            } else if (item instanceof Boolean) {
                readableArray.pushBoolean((Boolean) item);
            } else if (item instanceof Integer) {
                readableArray.pushInt(((Number) item).intValue());
            } else if (item instanceof Long) {
                readableArray.pushDouble(((Long) item).doubleValue());
            } else if (item instanceof Double) {
                readableArray.pushDouble((Double) item);
            } else if (item instanceof JSONObject) {
                readableArray.pushMap(RnMapUtils.fromJSONObject((JSONObject) item));
            } else if (item instanceof JSONArray) {
                readableArray.pushArray(fromJSONArray((JSONArray) item));
            } else if (item == JSONObject.NULL) {
                readableArray.pushNull();
            }
        }
        return readableArray;
    }

    /**
     * A null input returns null. Each element is converted according to its bridge type, and an
     * element whose conversion throws is skipped instead of failing the whole array.
     */
    public static JSONArray toJSONArray(ReadableArray readableArray) {
        if (readableArray == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (int i = 0, length = readableArray.size(); i < length; i++) {
            try {
                switch (readableArray.getType(i)) {
                    // Every number is written as a double, so a value that was an int in
                    // JavaScript is not an Integer in the resulting JSONArray.
                    case Number:
                        array.put(readableArray.getDouble(i));
                        break;
                    case Boolean:
                        array.put(readableArray.getBoolean(i));
                        break;
                    case String:
                        array.put(readableArray.getString(i));
                        break;
                    case Array:
                        array.put(toJSONArray(readableArray.getArray(i)));
                        break;
                    case Map:
                        array.put(RnMapUtils.toJSONObject(readableArray.getMap(i)));
                        break;
                    case Null:
                        array.put(JSONObject.NULL);
                        break;
                    default:
                        break;
                }
            } catch (Exception ignored) {

            }
        }
        return array;
    }

    /**
     * A null input returns null; getString is called on every element, so the array is expected to
     * contain only strings.
     */
    public static String[] toStringArray(ReadableArray readableArray) {
        if (readableArray == null) {
            return null;
        }
        int size = readableArray.size();
        String[] array = new String[size];
        for (int i = 0; i < size; i++) {
            array[i] = readableArray.getString(i);
        }
        return array;
    }
}
