/*
 * Static helpers that read values out of Gson JSON trees by key path and convert between JSON and
 * Java objects. getJsonElement walks the path, and every typed getter and path-based parse builds
 * on it. Failures are printed and turned into null, 0 or false rather than thrown. The parse
 * overloads chain down to parse(JsonElement, String[], Class), which creates a Gson with
 * serializeNulls on each call. parseList instead builds a List type at runtime through
 * ParameterizedTypeImpl and lets Gson exceptions reach the caller.
 */
package com.dorleno.ypdalert.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * <pre>
 *     desc   : JSON工具
 * </pre>
 */
public class JsonParserUtils {

    /**
     * 按键路径获取子元素 如果路径上的元素不存在，直接返回 null
     */
    public static JsonElement getJsonElement(JsonElement rootObject, String[] arr) {
        // A null root returns null whatever the path; a null or empty path returns the root
        // itself, which may be any element type.
        if (rootObject == null) {
            return rootObject;
        }
        if (arr == null || arr.length == 0) {
            return rootObject;
        }
        // Any non-empty path needs an object root, so a path into an array or primitive root
        // yields null.
        if (!rootObject.isJsonObject()) {
            return null;
        }

        JsonObject temp = rootObject.getAsJsonObject();
        // Every key except the last must name a JsonObject; the last key may name any element.
        // With {"a":{"b":[1]}}, path {"a","b"} returns the array [1], while {"a","b","c"} returns
        // null because "b" is not an object.
        for (int i = 0; i < arr.length - 1; i++) {
            if (temp != null) {
                JsonElement tempChild = temp.get(arr[i]);
                if (tempChild != null && tempChild.isJsonObject()) {
                    try {
                        temp = tempChild.getAsJsonObject();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                } else {
                    return null;
                }
            }
        }

        if (temp != null) {
            // A missing last key gives null, while a key whose value is JSON null gives a JsonNull
            // element that the typed getters below treat as absent.
            return temp.get(arr[arr.length - 1]);
        }

        return null;
    }

    public static JsonObject getJsonObject(JsonElement rootObject, String[] arr) {
        JsonElement result = getJsonElement(rootObject, arr);
        if (result != null && result.isJsonObject()) {
            try {
                return result.getAsJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static JsonArray getJsonArray(JsonElement rootObject, String[] arr) {
        JsonElement result = getJsonElement(rootObject, arr);
        if (result != null && result.isJsonArray()) {
            try {
                return result.getAsJsonArray();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * from rootObject
     */
    public static String getString(JsonElement rootObject, String[] arr) {
        // Any primitive is returned as text, so a number 5 or true comes back as "5" or "true";
        // objects, arrays, JSON null and missing keys give null.
        JsonElement result = getJsonElement(rootObject, arr);
        if (result != null && result.isJsonPrimitive()) {
            try {
                return result.getAsString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 0 stands for missing, non-primitive and unconvertible values alike, so a real 0 cannot be
     * told apart. A number 12.7 truncates to 12, a string "12" parses to 12, and "abc" or "12.5"
     * throws inside and returns 0.
     */
    public static int getInt(JsonElement rootObject, String[] arr) {
        JsonElement result = getJsonElement(rootObject, arr);
        if (result != null && result.isJsonPrimitive()) {
            try {
                return result.getAsInt();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * from rootObject
     */
    public static boolean getBoolean(JsonElement rootObject, String[] arr) {
        // A string primitive goes through Boolean.parseBoolean, so "TRUE" is true, while "1", the
        // number 1, missing keys and non-primitive values are all false.
        JsonElement result = getJsonElement(rootObject, arr);
        if (result != null && result.isJsonPrimitive()) {
            try {
                return result.getAsBoolean();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * from rootObject
     */
    public static double getDouble(JsonElement rootObject, String[] arr) {
        // Missing, non-primitive and non-numeric values all give 0.
        JsonElement result = getJsonElement(rootObject, arr);
        if (result != null && result.isJsonPrimitive()) {
            try {
                return result.getAsDouble();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    public static JsonElement parse(String jsonString) {
        JsonParser parser = new JsonParser();
        try {
            // Malformed JSON is printed and the method returns null.
            return parser.parse(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static <T> T parse(String jsonString, Class<T> type){
        // A null path keeps the whole parsed tree as the source for conversion.
        return parse(jsonString,null,type);
    }

    public static <T> T parse(String jsonString, String arr[], Class<T> classOfT) {
        JsonElement array = JsonParserUtils.parse(jsonString);
        return parse(array, arr, classOfT);
    }

    public static <T> T parse(JsonElement value, Class<T> classOfT){
        return parse(value,null,classOfT);
    }

    public static <T> T parse(JsonElement value, String[] arr, Class<T> classOfT) {
        JsonElement array = JsonParserUtils.getJsonElement(value, arr);
        // A missing path or unparsable input stops here with null before any Gson is built.
        if (array == null) {
            return null;
        }
        // serializeNulls affects only output, so reading behaves as with a default Gson.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        // Errors as well as exceptions are caught, so any failure during conversion ends in null.
        try {
            return gson.fromJson(array, classOfT);
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error er) {
            er.printStackTrace();
        }
        return null;
    }

    /**
     * With serializeNulls, null fields of src appear as JSON null instead of being left out; null
     * is returned if conversion throws.
     */
    public static <T> JsonElement toJsonObject(T src){
        JsonElement jsonElement = null;
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        try {
            jsonElement = gson.toJsonTree(src);
        } catch (Exception e){
            e.printStackTrace();
        }
        return jsonElement;
    }

    public static <T> String toJsonString(T src){
        String jsonString = null;
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        try {
            // The tree's toString gives compact JSON text.
            jsonString = gson.toJsonTree(src).toString();
        } catch (Exception e){
            e.printStackTrace();
        }
        return jsonString;
    }



    /**
     * Gson needs the element type to build the items, which a plain List class cannot carry;
     * ParameterizedTypeImpl makes the type List<clz>, so parseList("[{...}]", Item.class) yields
     * Item objects rather than maps. This method uses a default Gson and has no catch, so
     * malformed input throws to the caller.
     */
    public static <T> List<T> parseList (String jsonString, Class clz) {
        Type type = new ParameterizedTypeImpl(clz);
        Gson gson=new Gson();
        return gson.fromJson(jsonString, type);
    }

    /**
     * gson解析list, 内部类实现了ParameterizedType接口，使用上面方法统一解析
     */
    private static class ParameterizedTypeImpl implements ParameterizedType {
        // 持有一个实际类型的引用
        Class clazz;

        public ParameterizedTypeImpl(Class clz) {
            clazz = clz;
        }

        @Override
        public Type[] getActualTypeArguments() {
            // The single type argument is the element class given to the constructor.
            return new Type[]{clazz};
        }

        @Override
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            // List is a top-level interface, so there is no enclosing owner type.
            return null;
        }
    }
}
