package com.dorleno.ypddownloader.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class YPDJsonParserUtils {

    public static JsonElement getJsonElement(JsonElement jsonObject, String[] args) {
        JsonElement resultElement = null;

        if (jsonObject == null) {
            return jsonObject;
        }

        if (args == null || args.length == 0) {
            resultElement = jsonObject;
            return resultElement;
        }

        if (!jsonObject.isJsonObject()) {
            return null;
        }

        JsonObject tempObj = jsonObject.getAsJsonObject();
        for (int i = 0; i < args.length - 1; i++) {
            if (tempObj != null) {
                JsonElement temElement = tempObj.get(args[i]);
                if (temElement == null || !temElement.isJsonObject()) {
                    return null;
                }
                try {
                    tempObj = temElement.getAsJsonObject();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        if (tempObj != null) {
            resultElement = tempObj.get(args[args.length - 1]);
        }
        return resultElement;
    }

    /**
     * Get the value of the json object under the object.
     *
     * @param jsonObject: json object
     * @param args:       @"input:{data:{isSelected:true}}"
     *                    and "input data isSelected" is parameter
     */
    public static JsonObject getJsonObject(JsonElement jsonObject, String[] args) {
        JsonElement resultElement = getJsonElement(jsonObject, args);
        if (resultElement != null && resultElement.isJsonObject()) {
            try {
                return resultElement.getAsJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Get the array in the json object.
     *
     * @param jsonObject: json object
     * @param args:       @"input:{data:{isSelected:true}}"
     *                    and "input data isSelected" is parameter
     */
    public static JsonArray getJsonArray(JsonElement jsonObject, String[] args) {
        JsonElement resultElement = getJsonElement(jsonObject, args);
        if (resultElement != null && resultElement.isJsonArray()) {
            try {
                return resultElement.getAsJsonArray();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Get the String value of the json object under the object.
     *
     * @param jsonObject: json object
     * @param args:       @"input:{data:{isSelected:true}}"
     *                    and "input data isSelected" is parameter
     */
    public static String getString(JsonElement jsonObject, String[] args) {
        JsonElement resultElement = getJsonElement(jsonObject, args);
        if (resultElement != null && resultElement.isJsonPrimitive()) {
            try {
                return resultElement.getAsString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Get the int value of the json object under the object.
     *
     * @param jsonObject: json object
     * @param args:       @"input:{data:{isSelected:true}}" and "input data isSelected" is parameter
     */
    public static int getInt(JsonElement jsonObject, String[] args) {
        JsonElement resultElement = getJsonElement(jsonObject, args);
        if (resultElement != null && resultElement.isJsonPrimitive()) {
            try {
                return resultElement.getAsInt();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }


    /**
     * Get the boolean value of the json object under the object.
     *
     * @param jsonObject: json object
     * @param args:       @"input:{data:{isSelected:true}}" and "input data isSelected" is parameter
     */
    public static boolean getBoolean(JsonElement jsonObject, String[] args) {
        JsonElement resultElement = getJsonElement(jsonObject, args);
        if (resultElement != null && resultElement.isJsonPrimitive()) {
            try {
                return resultElement.getAsBoolean();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Get the double value of the json object under the object.
     *
     * @param jsonObject: json object
     * @param args:       @"input:{data:{isSelected:true}}" and "input data isSelected" is parameter
     */
    public static double getDouble(JsonElement jsonObject, String[] args) {
        JsonElement resultElement = getJsonElement(jsonObject, args);
        if (resultElement != null && resultElement.isJsonPrimitive()) {
            try {
                return resultElement.getAsDouble();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * 将字符串转换成json对象
     *
     * @param param 字符串格式
     * @return JsonElement对象
     */
    public static JsonElement parse(String param) {
        JsonParser jsonParser = new JsonParser();
        JsonElement object = null;
        try {
            object = jsonParser.parse(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * json字符串转成实体类对象
     *
     * @param param 字符串格式
     * @return 类实体对象，失败则返回null
     */
    public static <T> T parse(String param, Class<T> clazz) {
        return parse(param, null, clazz);
    }

    public static <T> T parse(String param, String[] args, Class<T> clazz) {
        return parse(parse(param), args, clazz);
    }


    /**
     * json对象转换成指定实体类
     *
     * @param object json对象
     * @param clazz  类描述符
     * @return 转换后的实体类
     */
    public static <T> T parse(JsonElement object, Class<T> clazz) {
        return parse(object, null, clazz);
    }

    /**
     * json对象转换成指定实体类
     *
     * @param object json对象
     * @param clazz  类描述符
     * @return 转换后的实体类
     */
    public static <T> T parse(JsonElement object, String[] args, Class<T> clazz) {
        JsonElement realObject = getJsonElement(object, args);
        if (realObject == null) {
            return null;
        }
        Gson gson = new GsonBuilder().serializeNulls().create();
        try {
            return gson.fromJson(realObject, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 把实体类转换成json对象
     */
    public static <T> JsonElement toJsonObject(T object) {
        //  Gson实例化
        Gson gson = new GsonBuilder().serializeNulls().create();
        try {
            return gson.toJsonTree(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 把实体类转换成json字符串
     */
    public static <T> String toJsonString(T object) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        try {
            return gson.toJsonTree(object).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> parseList(String jsonObject, Class clazz) {
        ParameterizedType type = new ParameterizedTypeImpl(clazz);
        return new Gson().fromJson(jsonObject, type);
    }


    private static class ParameterizedTypeImpl implements ParameterizedType {

        Class clazz;

        public ParameterizedTypeImpl(Class clz) {
            clazz = clz;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{clazz};
        }

        @Override
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }

    }

}
