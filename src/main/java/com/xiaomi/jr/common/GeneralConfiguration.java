/*
 * Reads typed values from a cloud-supplied configuration map, falling back to the caller's default
 * when the map or key is missing or the stored value has another type. A value of the wrong type
 * is also logged as a warning. Each getter fetches the map afresh on every call, so nothing is
 * cached here.
 */
package com.xiaomi.jr.common;

import com.xiaomi.jr.common.utils.MifiLog;

import java.util.List;
import java.util.Map;

/**
 * Provide interfaces for general configuration from cloud
 */
public class GeneralConfiguration {
    public static boolean getBoolean(String key, boolean defaultValue) {
        Object object = get(key);
        if (object instanceof Boolean) {
            return (boolean) object;
        }

        if (object != null) {
            MifiLog.w("cloud value type is not Boolean: " + object);
        }
        return defaultValue;
    }

    public static int getInt(String key, int defaultValue) {
        Object object = get(key);
        // Only a Double is accepted: 3.9 becomes 3 because intValue truncates toward zero, while
        // an Integer value falls back to the default with a warning.
        if (object instanceof Double) {
            return ((Double) object).intValue();
        }

        if (object != null) {
            MifiLog.w("cloud value type is not Int: " + object);
        }
        return defaultValue;
    }

    public static String getString(String key, String defaultValue) {
        Object object = get(key);
        if (object instanceof String) {
            return (String) object;
        }

        if (object != null) {
            MifiLog.w("cloud value type is not String: " + object);
        }
        return defaultValue;
    }

    public static List<Object> getList(String key, List<Object> defaultValue) {
        Object object = get(key);
        if (object instanceof List) {
            // Unchecked cast; the element types of the list are not checked.
            return (List<Object>) object;
        }

        if (object != null) {
            MifiLog.w("cloud value type is not List: " + object);
        }
        return defaultValue;
    }

    private static Object get(String key) {
        // snippet 7 supplies the cloud configuration map
        Map<String, Object> configurations = (Map<String, Object>) CustomizedSnippets.invoke(7);
        if (configurations != null) {
            return configurations.get(key);
        }
        return null;
    }
}
