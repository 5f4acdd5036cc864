/*
 * Gson field adapter that turns a JSON empty string into null. Every other value, including
 * non-empty strings, goes to the normal deserialization for the declared type. This lets "" stand
 * in for an absent object or list field.
 */
package com.dorleno.ypdalert.pojo;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

/**
 * 将空字符串解析为 null
 * title: EmptyString2NullAdapter
 */
public class EmptyString2NullAdapter implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonPrimitive()) {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isString() && primitive.getAsString().isEmpty()) {
                return null;
            }
        }

        return context.deserialize(json, typeOfT);
    }
}
