/*
 * Wraps fastjson parsing and serialization so that no method throws: each catches any exception,
 * prints its stack trace and returns null instead.
 */
package com.dorleno.ypdpaybestpay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;

/**
 * json 序列化 反序列化
 */
public class JSONUtil {

    public static <T> T parse(String jsonData, Class<T> clazz) {

        try {
            return JSON.parseObject(jsonData, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes a TypeReference so that generic targets, such as a List of a class, keep their element
     * type.
     */
    public static <T> T Parse(String jsonData, TypeReference<T> type) {
        try {
            return JSON.parseObject(jsonData, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> List<T> parseList(String jsonData, Class<T> clazz) {
        try {
            SerializeWriter serializeWriter = new SerializeWriter();
            return JSON.parseArray(jsonData, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String format(Object object) {
        try {
            // DisableCircularReferenceDetect writes repeated references to the same object in
            // full, instead of as fastjson $ref markers.
            return JSON.toJSONString(object, SerializerFeature.DisableCircularReferenceDetect);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
