/*
 * Reads values out of Gson trees by a path of object keys and converts between JSON and Java
 * objects. getJsonElement does the walk, and every typed getter and path-based parse builds on it.
 * These methods turn a missing or wrong-typed value into null, 0, 0.0 or false, printing any
 * exception instead of throwing. parseList is the exception: it lets Gson errors reach the caller.
 */
package com.xiaomi.shop2.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class JsonParserUtils {
    
    //根据元素的路径获取此JsonElement 【只支持从根元素开始查找，只支持途经object】
    public static JsonElement getJsonElement(JsonElement json,String[] path){
        if(json==null){
            return json;
        }
        if(path==null||path.length==0){
            return json;
        }
        // A non-object root with a non-empty path cannot be walked.
        if(!json.isJsonObject()){
            return null;
        }
        JsonObject jo=json.getAsJsonObject();
        for(int i=0;i<path.length-1;i++){
            if(jo!=null){
                JsonElement je=jo.get(path[i]);
                if(je!=null&&je.isJsonObject()){
                    try {
                        jo=je.getAsJsonObject();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }else{
                    return null;
                }
            }
        }
        if(jo!=null){
            // Can still be null when the last key is absent; a key holding JSON null yields
            // JsonNull, which the typed getters treat as missing.
            return jo.get(path[path.length-1]);
        }
        return null;
    }
    
    // 根据元素的路径获取此元素, 必须是jsonobject，否则返回null
    public static JsonObject getJsonObject(JsonElement json,String[] path) {
        JsonElement je = getJsonElement(json, path);
        if (je != null && je.isJsonObject()) {
            try {
                return je.getAsJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static JsonArray getJsonArray(JsonElement json, String[] path) {
        JsonElement je = getJsonElement(json, path);
        if (je != null && je.isJsonArray()) {
            try {
                return je.getAsJsonArray();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // 根据元素在jsonobject中的key值，获取此元素
    public static String getString(JsonElement json,String[] path){
        JsonElement jo = getJsonElement(json, path);
        // A number or boolean primitive also gives its text, so 12 gives "12"; objects, arrays and
        // JSON null give null.
        if(jo != null&&jo.isJsonPrimitive()){
            try {
                return jo.getAsString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // 根据元素在jsonobject中的key值，获取此元素
    public static int getInt(JsonElement json, String[] path) {
        JsonElement jo = getJsonElement(json, path);
        if (jo != null && jo.isJsonPrimitive()) {
            try {
                return jo.getAsInt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A missing value and one that fails to convert, such as "abc", both come back as 0, the
        // same as a stored 0.
        return 0;
    }

    // 根据元素在jsonobject中的key值，获取此元素
    public static boolean getBoolean(JsonElement json, String[] path) {
        JsonElement jo = getJsonElement(json, path);
        if (jo != null && jo.isJsonPrimitive()) {
            try {
                return jo.getAsBoolean();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    // 根据元素在jsonobject中的key值，获取此元素
    public static double getDouble(JsonElement json, String[] path) {
        JsonElement jo = getJsonElement(json, path);
        if (jo != null && jo.isJsonPrimitive()) {
            try {
                return jo.getAsDouble();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0.0;
    }
    
    /**
     * Returns null when the text cannot be parsed.
     */
    public static JsonElement parse(String jsonsource) {
        JsonParser jp = new JsonParser();
        try {
            return jp.parse(jsonsource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static <T> T parse(String jsonsource, Class<T> cls) {
        // The null path makes the whole parsed tree the target.
        return parse(jsonsource, (String[])null, cls);
    }
	
    public static <T> T parse(String jsonsource ,String[] path ,Class<T> cls){
        return parse(parse(jsonsource), path, cls);
    }

    public static <T> T parse(JsonElement json, Class<T> cls) {
        return parse(json, (String[]) null, cls);
    }

    public static <T> T parse(JsonElement json, String[] path, Class<T> cls) {
        JsonElement joj = getJsonElement(json, path);
        if (joj == null) {
            return null;
        }
        // A new Gson is built on every call. Errors as well as exceptions thrown during conversion
        // are caught and turn into a null result.
        Gson gson = new GsonBuilder().serializeNulls().create();
        try {
            return gson.fromJson(joj, cls);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Returns null if Gson throws while building the tree.
     */
    public static <T> JsonElement toJsonObject(T t) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        try {
            return gson.toJsonTree(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> String toJsonString(T t) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        try {
            return gson.toJsonTree(t).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * @param jsonString
     * @param cls
     * @return 元素类型为cls的List
     */
    public static <T> List<T> parseList(String jsonString, Class cls) {

        // Describes List<cls> to Gson so the elements are built as cls; with a raw List they would
        // come back as Gson's default map and number types.
        ParameterizedTypeImpl type = new ParameterizedTypeImpl(cls);
        Gson gson = new Gson();
        return (List<T>) gson.fromJson(jsonString,type);
    }
    
    /**
     * Minimal ParameterizedType standing for List<clazz> with no owner type, which is all Gson
     * needs to pick the element type.
     */
    private static class ParameterizedTypeImpl implements ParameterizedType {
        Class clazz; 
        public ParameterizedTypeImpl(Class clz) {
              clazz = clz;
        }
        public Type[] getActualTypeArguments() {
              return new Type[] { clazz };
        }
        public Type getRawType() {
              return List.class;
        }
        public Type getOwnerType() {
              return null;
        }
    }
}
