/*
 * Typed reads from a React Native ReadableMap. Each overload returns def when the map is null or
 * lacks the key. The boolean, int and double overloads also accept string values, which they trim
 * and convert.
 */
package com.xiaomi.miot.store.utils;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

import org.apache.commons.lang.math.NumberUtils;

public class NativeMapUtils {
    public static String get(ReadableMap map, String name, String def) {
        return (map == null || !map.hasKey(name)) ? def : map.getString(name);
    }

    /**
     * A string is false only when it is exactly "0" or "false" after trimming, so " false " gives
     * false but "False" or "no" give true; a number is false only when asInt is 0, and other types
     * use asBoolean.
     */
    public static boolean get(ReadableMap map, String name, boolean def) {
        boolean value;
        boolean result = true;
        if (map != null && map.hasKey(name)) {
            Dynamic dynamic = map.getDynamic(name);
            if (dynamic.getType() == ReadableType.String) {
                String text = dynamic.asString().trim();
                if ("0".equals(text) || "false".equals(text)) {
                    result = false;
                }
                value = result;
            } else if (dynamic.getType() != ReadableType.Number) {
                return dynamic.asBoolean();
            } else {
                if (dynamic.asInt() == 0) {
                    result = false;
                }
                value = result;
            }
            return value;
        }
        return def;
    }

    public static int get(ReadableMap map, String name, int def) {
        if (map != null && map.hasKey(name)) {
            Dynamic dynamic = map.getDynamic(name);
            if (dynamic.getType() == ReadableType.String) {
                // An unparsable string falls back to def: " 12 " gives 12, while "1.5" or "abc"
                // give def.
                return NumberUtils.toInt(dynamic.asString().trim(), def);
            }
            return dynamic.asInt();
        }
        return def;
    }

    public static double get(ReadableMap map, String name, double def) {
        if (map != null && map.hasKey(name)) {
            Dynamic dynamic = map.getDynamic(name);
            if (dynamic.getType() == ReadableType.String) {
                // "2.5" gives 2.5, while "x" gives def.
                return NumberUtils.toDouble(dynamic.asString().trim(), def);
            }
            return dynamic.asDouble();
        }
        return def;
    }
}
