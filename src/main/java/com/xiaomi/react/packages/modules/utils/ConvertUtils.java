/*
 * Converts data in both directions between React Native bridge maps and arrays, org.json objects,
 * Android Bundles and JSON strings parsed with fastjson. The JSON and bridge converters recurse
 * into each other, so nesting at any depth is handled by alternating calls between the map and
 * array versions. Every converter starts from an empty container and returns it for null input.
 * Most catch parse or type exceptions and return whatever was filled in before the failure. Number
 * handling is lossy in several places: longs become doubles, and bridge numbers come back as
 * doubles.
 */
package com.xiaomi.react.packages.modules.utils;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvertUtils {

    /**
     * Copies each key by its runtime value type, recursing for nested objects and arrays. A
     * JSONObject.NULL value matches no branch, so that key is left out of the map. Values of other
     * types are left out as well.
     */
    public static WritableMap convertJsonToMap(JSONObject jsonObject) {
        WritableMap map = new WritableNativeMap();
        if (jsonObject == null) {
            return map;
        }
        Iterator<String> iterator = jsonObject.keys();
        try {
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObject.get(key);
                if (value instanceof JSONObject) {
                    map.putMap(key, convertJsonToMap((JSONObject) value));
                } else if (value instanceof JSONArray) {
                    map.putArray(key, convertJsonToArray((JSONArray) value));
                } else if (value instanceof Boolean) {
                    map.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    map.putInt(key, (Integer) value);
                } else if (value instanceof Double) {
                    map.putDouble(key, (Double) value);
                } else if (value instanceof String) {
                    map.putString(key, (String) value);
                } else if (value instanceof Long) {
                    // A Long is widened to double, so values above 2^53 can lose their low digits.
                    map.putDouble(key, (Long) value);
                }
            }
        } catch (JSONException e) {
            // On a JSONException the map is returned with only the keys converted before the
            // failure.
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Mirror of convertJsonToMap for arrays, except that JSONObject.NULL stays a null element, so
     * later elements keep their indices.
     */
    public static WritableArray convertJsonToArray(JSONArray jsonArray) {
        WritableArray array = new WritableNativeArray();
        if (jsonArray == null) {
            return array;
        }
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                Object value = jsonArray.get(i);
                if (value instanceof JSONObject) {
                    array.pushMap(convertJsonToMap((JSONObject) value));
                } else if (value instanceof JSONArray) {
                    array.pushArray(convertJsonToArray((JSONArray) value));
                } else if (value instanceof Boolean) {
                    array.pushBoolean((Boolean) value);
                } else if (value instanceof Integer) {
                    array.pushInt((Integer) value);
                } else if (value instanceof Double) {
                    array.pushDouble((Double) value);
                } else if (value instanceof String) {
                    array.pushString((String) value);
                } else if (value instanceof Long) {
                    array.pushDouble((Long) value);
                } else if (value == JSONObject.NULL) {
                    array.pushNull();
                }
            }
        } catch (JSONException e) {
        }
        return array;
    }

    /**
     * Maps each bridge value type to its JSON form and recurses for nested maps and arrays. An
     * explicit null stays as JSONObject.NULL, so the key is kept.
     */
    public static JSONObject convertMapToJson(ReadableMap readableMap) {
        JSONObject object = new JSONObject();
        if (readableMap == null) {
            return object;
        }
        ReadableMapKeySetIterator keySetIterator = readableMap.keySetIterator();
        try {
            while (keySetIterator.hasNextKey()) {
                String key = keySetIterator.nextKey();
                switch (readableMap.getType(key)) {
                    case Null:
                        object.put(key, JSONObject.NULL);
                        break;
                    case Boolean:
                        object.put(key, readableMap.getBoolean(key));
                        break;
                    case Number:
                        // Every bridge number is written as a Double. For example, 3 comes back as
                        // 3.0, and readers of this JSON must not expect an Integer.
                        object.put(key, readableMap.getDouble(key));
                        break;
                    case String:
                        object.put(key, readableMap.getString(key));
                        break;
                    case Map:
                        object.put(key, convertMapToJson(readableMap.getMap(key)));
                        break;
                    case Array:
                        object.put(key, convertArrayToJson(readableMap.getArray(key)));
                        break;
                }
            }
        } catch (JSONException e) {
        }
        return object;
    }

    /**
     * Array counterpart of convertMapToJson. Elements are appended in index order, and nulls are
     * kept as JSONObject.NULL, so positions are preserved.
     */
    public static JSONArray convertArrayToJson(ReadableArray readableArray) {
        JSONArray array = new JSONArray();
        if (readableArray == null) {
            return array;
        }
        try {
            for (int i = 0; i < readableArray.size(); i++) {
                switch (readableArray.getType(i)) {
                    case Null:
                        array.put(JSONObject.NULL);
                        break;
                    case Boolean:
                        array.put(readableArray.getBoolean(i));
                        break;
                    case Number:
                        array.put(readableArray.getDouble(i));
                        break;
                    case String:
                        array.put(readableArray.getString(i));
                        break;
                    case Map:
                        array.put(convertMapToJson(readableArray.getMap(i)));
                        break;
                    case Array:
                        array.put(convertArrayToJson(readableArray.getArray(i)));
                        break;
                }
            }
        } catch (JSONException e) {
        }
        return array;
    }

    /**
     * Only null, boolean, number, string and nested map values are handled. Nulls are skipped, and
     * array values match no case, so both are absent from the Bundle. Nested maps become nested
     * Bundles through recursion.
     */
    public static Bundle convertMapToBundle(ReadableMap readableMap) {
        Bundle bundle = new Bundle();
        if (readableMap == null) {
            return bundle;
        }
        ReadableMapKeySetIterator keySetIterator = readableMap.keySetIterator();
        while (keySetIterator.hasNextKey()) {
            String key = keySetIterator.nextKey();
            switch (readableMap.getType(key)) {
                case Null:
                    break;
                case Boolean:
                    bundle.putBoolean(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    putNumber(bundle, readableMap, key);
                    break;
                case String:
                    bundle.putString(key, readableMap.getString(key));
                    break;
                case Map:
                    bundle.putBundle(key, convertMapToBundle(readableMap.getMap(key)));
                    break;
            }
        }
        return bundle;
    }

    /**
     * The value is stored as an int when getInt succeeds and equals the double value, otherwise as
     * a double. Any exception from getInt falls back to storing the double value.
     */
    public static void putNumber(Bundle bundle, ReadableMap rm, String key) {
        try {
            int intValue = rm.getInt(key);
            // Example: for 3.0, getInt gives 3 and 3 == 3.0, so putInt(3). For 2.5, no int can
            // equal 2.5, so putDouble(2.5).
            if (intValue == rm.getDouble(key)) {
                bundle.putInt(key, intValue);
            } else {
                bundle.putDouble(key, rm.getDouble(key));
            }
        } catch (Exception e) {
            bundle.putDouble(key, rm.getDouble(key));
        }
    }

    /**
     * Reverse of convertMapToBundle, but only for flat scalar values. Nested Bundles, arrays and
     * any other value types are skipped.
     */
    public static WritableMap convertBundleToMap(Bundle bundle) {
        WritableMap map = new WritableNativeMap();
        if (bundle == null) {
            return map;
        }
        Iterator<String> iterator = bundle.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = bundle.get(key);
            if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof String) {
                map.putString(key, (String) value);
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Double) {
                map.putDouble(key, (Double) value);
            } else if (value instanceof Long) {
                map.putDouble(key, (Long) value);
            } else if (value instanceof Float) {
                // The float is widened to double, so 0.1f arrives as 0.10000000149011612 rather
                // than 0.1.
                map.putDouble(key, new Double((Float) value));
            }
        }
        return map;
    }

    /**
     * Returns null when the text is not wrapped in braces. Otherwise it parses with fastjson and
     * copies scalar values into a Bundle. Nested JSON objects, arrays and nulls from the parser
     * match no branch and are skipped. A parse failure is printed and yields the Bundle filled so
     * far, possibly empty.
     */
    public static Bundle convertJsonObjectToBundle(String jsonValue) {
        if (!isJsonString(jsonValue)) {
            return null;
        }
        Bundle bundle = new Bundle();
        try {
            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(jsonValue);
            Iterator<String> iterator = json.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = json.get(key);
                if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (int) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(key, (Double) value);
                } else if (value instanceof Long) {
                    bundle.putDouble(key, (Long) value);
                } else if (value instanceof Float) {
                    bundle.putFloat(key, (float) value);
                } else if (value instanceof String) {
                    String subValue = (String) value;
                    // A string value that itself starts with "{" and ends with "}" is treated as
                    // embedded JSON and becomes a nested Bundle through recursion.
                    if (isJsonString(subValue)) {
                        bundle.putBundle(key, convertJsonObjectToBundle(subValue));
                    } else {
                        bundle.putString(key, subValue);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Same input rules as convertJsonObjectToBundle, but every scalar is flattened to its
     * String.valueOf text. The result is a HashMap of strings, or null when the text is not
     * brace-wrapped.
     */
    public static HashMap<String, String> convertJsonObjectToMap(String jsonValue) {
        if (!isJsonString(jsonValue)) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        try {
            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(jsonValue);
            Iterator<String> iterator = json.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = json.get(key);
                if (value instanceof Boolean) {
                    map.put(key, String.valueOf(value));
                } else if (value instanceof Integer) {
                    map.put(key, String.valueOf(value));
                } else if (value instanceof Double) {
                    map.put(key, String.valueOf(value));
                } else if (value instanceof Long) {
                    map.put(key, String.valueOf(value));
                } else if (value instanceof Float) {
                    map.put(key, String.valueOf(value));
                } else if (value instanceof String) {
                    String subValue = (String) value;
                    if (isJsonString(subValue)) {
                        // The nested result is stored using HashMap.toString, not JSON. For
                        // example, {"x":"{\"a\":1}"} gives x -> "{a=1}".
                        map.put(key, convertJsonObjectToMap(subValue).toString());
                    } else {
                        map.put(key, subValue);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * The array must not be null. Each element is re-serialized and parsed into tClass with
     * fastjson. An element that is not a JSON object makes getJSONObject throw; it is skipped, so
     * the list can be shorter than the array.
     */
    public static <T> List<T> parseJSONArray(JSONArray array, Class<T> tClass) {
        List<T> result = new ArrayList<>();
        int count = array.length();
        for (int i = 0; i < count; i++) {
            try {
                result.add(com.alibaba.fastjson.JSON.parseObject(array.getJSONObject(i).toString(), tClass));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Only the first and last characters are checked; nothing is parsed. "{}" and "{oops}" both
     * pass. The argument must not be null.
     */
    public static boolean isJsonString(String jsonValue) {
        return jsonValue.startsWith("{") && jsonValue.endsWith("}");
    }
}
