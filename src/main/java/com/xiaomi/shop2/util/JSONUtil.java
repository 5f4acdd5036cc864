/*
 * Wraps fastjson parsing and serialization so that any exception is printed and turned into a null
 * result instead of being thrown.
 */
package com.xiaomi.shop2.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;

public class JSONUtil {

    public static <T> T parse(String jsonString, Class<T> T) {
        T result = null;
        try {
            result = JSON.parseObject(jsonString, T);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes a TypeReference so that generic targets, such as a list of a given element type, keep
     * their type arguments when parsed.
     */
    public static <T> T Parse(String jsonString, TypeReference<T> type) {
        T result = null;
        try {
            result = JSON.parseObject(jsonString, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns a raw List of elements parsed as the given class, or null when the text fails to
     * parse.
     */
    public static <T> List parseList(String jsonString, Class<T> T) {
        List<T> result = null;

        try {
            SerializeWriter writer = new SerializeWriter();
            result = JSON.parseArray(jsonString, T);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String format(Object object) {
        String result = null;
        try {
            // Circular reference detection is off, so an object reached twice is written out in
            // full each time rather than as a reference.
            result = JSON.toJSONString(object, SerializerFeature.DisableCircularReferenceDetect);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
