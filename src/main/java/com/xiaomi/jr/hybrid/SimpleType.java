/*
 * Converts a string to Integer, Long, Float, Double or String as clazz asks, and returns null for
 * any other class, including primitives such as int.class.
 */
package com.xiaomi.jr.hybrid;

public class SimpleType {
    public static Object toObject(String value, Class<?> clazz) throws Exception {
        Object ret = null;
        if (clazz == Integer.class) {
            // Bad or null numeric text throws NumberFormatException.
            ret = Integer.parseInt(value);
        } else if (clazz == Long.class) {
            ret = Long.parseLong(value);
        } else if (clazz == Float.class) {
            ret = Float.parseFloat(value);
        } else if (clazz == Double.class) {
            ret = Double.parseDouble(value);
        } else if (clazz == String.class) {
            ret = value;
        }
        return ret;
    }
}
