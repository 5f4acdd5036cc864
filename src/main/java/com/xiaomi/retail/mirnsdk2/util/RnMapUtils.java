/*
 * Reads typed values from a React Native ReadableMap with defaults, and converts between bridge
 * maps and org.json objects, recursing into nested arrays through RnArrayUtils. Each opt accessor
 * returns its default when the map is null or lacks the key. Otherwise it calls the bridge getter
 * directly, so a key whose value has a different type is not converted here. fromJsonString and
 * toJsonString sit at the two ends of the conversion, turning text into a WritableMap and a map
 * back into text.
 */
package com.xiaomi.retail.mirnsdk2.util;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.xiaomi.retail.mirnsdk2.log.MRnLog;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 封装ReadableMap相关操作
 */
public class RnMapUtils {
    private static final String TAG = "RnMapUtils";
    /**
     * Shared defaults for optMap and optArray. The same instances are handed to every caller, and
     * their declared read-only types keep callers from writing to them without a cast.
     */
    private final static ReadableMap EMPTY_MAP = Arguments.createMap();
    private final static ReadableArray EMPTY_ARRAY = Arguments.createArray();

    /**
     * @param map 参数对象
     * @param key 参数键
     * @return map中的值, 当值不存在时, 返回""
     */
    public static String optString(ReadableMap map, String key) {
        return optString(map, key, "");
    }

    /**
     * @param map          参数对象
     * @param key          参数键
     * @param defaultValue 默认值
     * @return map中的值，当值不存在时，返回defaultValue
     */
    public static String optString(ReadableMap map, String key, String defaultValue) {
        // The default is used only when the map is null or the key is missing; a key that is
        // present is read with getString whatever its value's type.
        if (map == null || !map.hasKey(key)) {
            return defaultValue;
        }
        return map.getString(key);
    }

    /**
     * @param map 参数对象
     * @param key 参数键
     * @return map中的值, 当值不存在时, 返回0
     */
    public static int optInt(ReadableMap map, String key) {
        return optInt(map, key, 0);
    }

    /**
     * @param map          参数对象
     * @param key          参数键
     * @param defaultValue 默认值
     * @return map中的值，当值不存在时，返回defaultValue
     */
    public static int optInt(ReadableMap map, String key, int defaultValue) {
        // The same rule as optString applies, with getInt reading any key that is present.
        if (map == null || !map.hasKey(key)) {
            return defaultValue;
        }
        return map.getInt(key);
    }

    /**
     * @param map 参数对象
     * @param key 参数键
     * @return map中的值, 当值不存在时, 返回false
     */
    public static boolean optBoolean(ReadableMap map, String key) {
        return optBoolean(map, key, false);
    }

    /**
     * @param map          参数对象
     * @param key          参数键
     * @param defaultValue 默认值
     * @return map中的值，当值不存在时，返回defaultValue
     */
    public static boolean optBoolean(ReadableMap map, String key, boolean defaultValue) {
        // The same rule applies, with getBoolean reading any key that is present.
        if (map == null || !map.hasKey(key)) {
            return defaultValue;
        }
        return map.getBoolean(key);
    }


    /**
     * @param map 参数对象
     * @param key 参数键
     * @return map中的值，当值不存在时，返回EMPTY_MAP
     */
    public static ReadableMap optMap(ReadableMap map, String key) {
        // Every missing key returns the same shared EMPTY_MAP instance.
        return optMap(map, key, EMPTY_MAP);
    }

    /**
     * @param map          参数对象
     * @param key          参数键
     * @param defaultValue 默认值
     * @return map中的值，当值不存在时，返回defaultValue
     */
    public static ReadableMap optMap(ReadableMap map, String key, ReadableMap defaultValue) {
        if (map == null || !map.hasKey(key)) {
            return defaultValue;
        }
        return map.getMap(key);
    }

    /**
     * @param map 参数对象
     * @param key 参数键
     * @return map中的值，当值不存在时，返回EMPTY_ARRAY
     */
    public static ReadableArray optArray(ReadableMap map, String key) {
        // Every missing key returns the same shared EMPTY_ARRAY instance.
        return optArray(map, key, EMPTY_ARRAY);
    }

    /**
     * @param map          参数对象
     * @param key          参数键
     * @param defaultValue 默认值
     * @return map中的值，当值不存在时，返回defaultValue
     */
    public static ReadableArray optArray(ReadableMap map, String key, ReadableArray defaultValue) {
        if (map == null || !map.hasKey(key)) {
            return defaultValue;
        }
        return map.getArray(key);
    }

    /**
     * @param map 参数对象
     * @param key 参数键
     * @return map中的值, 当值不存在时, 返回0d
     */
    public static double optDouble(ReadableMap map, String key) {
        return optDouble(map, key, 0d);
    }


    /**
     * @param map          参数对象
     * @param key          参数键
     * @param defaultValue 默认值
     * @return map中的值，当值不存在时，返回defaultValue
     */
    public static double optDouble(ReadableMap map, String key, double defaultValue) {
        if (map == null || !map.hasKey(key)) {
            return defaultValue;
        }
        // Reached only when the key is present, whatever its type.
        return map.getDouble(key);
    }

    /**
     * JSON text that fails to parse is logged and produces an empty WritableMap.
     */
    public static WritableMap fromJsonString(String json) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            MRnLog.w(TAG, "fromJsonString:", e);
        }
        return fromJSONObject(jsonObject);
    }

    public static WritableMap fromJSONObject(JSONObject jsonObject) {
        WritableMap readableMap = Arguments.createMap();
        // Keys are visited in the JSONObject's own iteration order.
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // A JSON null matches no branch below, so that key is left out of the result, and any
            // other unmatched type is skipped in the same way.
            Object item = jsonObject.opt(key);
            if (item instanceof String) {
                readableMap.putString(key, (String) item);
            } else if (item instanceof Boolean) {
                readableMap.putBoolean(key, (Boolean) item);
            } else if (item instanceof Integer) {
                readableMap.putInt(key, (Integer) item);
            } else if (item instanceof Long) {
                // A Long becomes a double, so values above 2^53 lose precision, as in
                // RnArrayUtils.fromJSONArray.
                readableMap.putDouble(key, ((Long) item).doubleValue());
            } else if (item instanceof Double) {
                readableMap.putDouble(key, (Double) item);
            } else if (item instanceof JSONObject) {
                readableMap.putMap(key, fromJSONObject((JSONObject) item));
            } else if (item instanceof JSONArray) {
                readableMap.putArray(key, RnArrayUtils.fromJSONArray((JSONArray) item));
            }
        }
        return readableMap;
    }

    /**
     * A null map produces an empty string rather than "null" or "{}".
     */
    public static String toJsonString(ReadableMap map) {
        JSONObject jsonObject = toJSONObject(map);
        if (jsonObject == null) {
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * A null input returns null. Each value is converted according to its bridge type, and a key
     * whose conversion throws is skipped instead of failing the whole object.
     */
    public static JSONObject toJSONObject(ReadableMap map) {
        if (map == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        ReadableMapKeySetIterator iterator = map.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            try {
                switch (map.getType(key)) {
                    case Number:
                        // Numbers are always written as doubles, e.g. an int 7 is stored as the
                        // Double 7.0.
                        jsonObject.putOpt(key, map.getDouble(key));
                        break;
                    case String:
                        jsonObject.putOpt(key, map.getString(key));
                        break;
                    case Boolean:
                        jsonObject.putOpt(key, map.getBoolean(key));
                        break;
                    case Map:
                        // putOpt does nothing when the value is null, so a nested map that
                        // converts to null leaves the key out.
                        jsonObject.putOpt(key, toJSONObject(map.getMap(key)));
                        break;
                    case Array:
                        jsonObject.putOpt(key, RnArrayUtils.toJSONArray(map.getArray(key)));
                        break;
                    // The only bridge type left here is Null, so keys with null values are left
                    // out, whereas RnArrayUtils.toJSONArray writes JSONObject.NULL for them.
                    default:
                        break;
                }
            } catch (Exception ignored) {

            }
        }
        return jsonObject;
    }
}
