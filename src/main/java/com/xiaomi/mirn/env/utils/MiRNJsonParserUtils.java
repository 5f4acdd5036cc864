package com.xiaomi.mirn.env.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Json转换帮助类 */
public class MiRNJsonParserUtils {
  /**
   * 获取json对象的某个字段,获取嵌套子字段时按 keys 数组逐级取值
   *
   * @param json 需要获取子节点的json对象
   * @param keys 取JsonElement的路径，例如：new String[] {"data", "status", "code"}
   * @return JsonElement
   */
  public static JsonElement getJsonElement(JsonElement json, String[] keys) {
    // A null root gives null whatever the keys are.
    if (json == null) return json;

    // With no path the root itself comes back, so parse(json, tClass) maps the whole element.
    if (keys == null || keys.length == 0) return json;

    // Any non-empty path needs an object at the root, so an array or primitive root gives null.
    if (!json.isJsonObject()) return null; // 不是json对象则无法按路径取值，直接返回

    JsonObject jsonObject = json.getAsJsonObject();
    // Every key but the last must name a nested object. For {"data","status","code"} this descends
    // into data, then status, and the last key is read below.
    for (int i = 0; i < keys.length - 1; i++) {
      if (jsonObject != null) {
        JsonElement jsonElement = jsonObject.get(keys[i]);

        // 当前key不存在或value不是json对象，直接返回null，不进行下一个key的取值
        if (jsonElement == null || !jsonElement.isJsonObject()) return null;

        try {
          jsonObject = jsonElement.getAsJsonObject();
        } catch (Exception e) {
          e.printStackTrace();
          return null;
        }
      }
    }

    if (jsonObject != null) {
      // The last value may be of any type. Gson returns null for an absent key but JsonNull for an
      // explicit null, and the typed getters below reject JsonNull as non-primitive.
      return jsonObject.get(keys[keys.length - 1]);
    }
    return null;
  }

  /**
   * @param json 原json对象
   * @param keys 取JsonObject的路径，例如：new String[] {"data", "status", "code"}
   * @return JsonObject
   */
  public static JsonObject getJsonObject(JsonElement json, String[] keys) {
    JsonElement object = getJsonElement(json, keys);
    if (object != null && object.isJsonObject()) {
      try {
        return object.getAsJsonObject();
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
    }
    return null;
  }

  /**
   * @param json 原json对象
   * @param keys json对象取JsonArray的路径，例如：new String[] {"data", "status", "code"}
   * @return JsonArray
   */
  public static JsonArray getJsonArray(JsonElement json, String[] keys) {
    JsonElement object = getJsonElement(json, keys);
    if (object != null && object.isJsonArray()) {
      try {
        return object.getAsJsonArray();
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
    }
    return null;
  }

  /**
   * @param json 原json对象
   * @param keys 取String的路径，例如：new String[] {"data", "status", "code"}
   * @return 取到String
   */
  public static String getString(JsonElement json, String[] keys) {
    JsonElement object = getJsonElement(json, keys);
    if (object != null && object.isJsonPrimitive()) {
      try {
        // Numbers and booleans come back as their text, so 12 gives "12".
        return object.getAsString();
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
    }
    return null;
  }

  /**
   * @param json 原json对象
   * @param keys 取int的路径，例如：new String[] {"data", "status", "code"}
   * @return 取到int
   */
  public static int getInt(JsonElement json, String[] keys) {
    // 0 stands for an absent, non-primitive or unparseable value alike, so callers cannot tell
    // these from a real 0. A string "12" still parses to 12.
    JsonElement object = getJsonElement(json, keys);
    if (object != null && object.isJsonPrimitive()) {
      try {
        return object.getAsInt();
      } catch (Exception e) {
        e.printStackTrace();
        return 0;
      }
    }
    return 0;
  }

  /**
   * @param json 原json对象
   * @param keys 取boolean的路径，例如：new String[] {"data", "status", "code"}
   * @return 取到boolean
   */
  public static boolean getBoolean(JsonElement json, String[] keys) {
    JsonElement object = getJsonElement(json, keys);
    if (object != null && object.isJsonPrimitive()) {
      try {
        // Any string other than "true" (case ignored) yields false without throwing.
        return object.getAsBoolean();
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }
    }
    return false;
  }

  /**
   * @param json 原json对象
   * @param keys 取double的路径，例如：new String[] {"data", "status", "code"}
   * @return 取到double
   */
  public static double getDouble(JsonElement json, String[] keys) {
    JsonElement object = getJsonElement(json, keys);
    if (object != null && object.isJsonPrimitive()) {
      try {
        return object.getAsDouble();
      } catch (Exception e) {
        e.printStackTrace();
        return 0;
      }
    }
    return 0.0;
  }

  /**
   * 把json转为JsonElement
   *
   * @param json json字符串数据
   * @return JsonElement
   */
  public static JsonElement parse(String json) {
    JsonParser jsonParser = new JsonParser();
    try {
      // Malformed input is logged and turned into null instead of being thrown.
      return jsonParser.parse(json);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 把json转为指定类型的对象
   *
   * @param obj json字符串
   * @param tClass 返回对象类型
   * @return tClass类型的对象
   */
  public static <T> T parse(String obj, Class<T> tClass) {
    return parse(obj, null, tClass);
  }

  /**
   * 把json转为指定类型的对象
   *
   * @param jsonStr json字符串
   * @param keys 取JsonElement的路径，例如：new String[] {"data", "status", "code"}
   * @param tClass 返回对象类型
   * @return tClass类型的对象
   */
  public static <T> T parse(String jsonStr, String[] keys, Class<T> tClass) {
    // An unparseable string becomes null here, and the path lookup passes that through as a null
    // result.
    JsonElement json = parse(jsonStr);
    return parse(json, keys, tClass);
  }

  /**
   * 把json转为指定类型的对象
   *
   * @param obj json对象
   * @param tClass 返回对象类型
   * @return tClass类型的对象
   */
  public static <T> T parse(JsonElement obj, Class<T> tClass) {
    return parse(obj, null, tClass);
  }

  /**
   * 把json转为指定类型的对象
   *
   * @param json json对象
   * @param keys 取JsonElement的路径，例如：new String[] {"data", "status", "code"}
   * @param tClass 返回对象类型
   * @return tClass类型的对象
   */
  public static <T> T parse(JsonElement json, String[] keys, Class<T> tClass) {
    JsonElement element = getJsonElement(json, keys);
    if (element == null) return null;

    Gson temp = new Gson();
    try {
      return temp.fromJson(element, tClass);
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Error e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 把类型的对象转为json
   *
   * @param object tClass类型的对象
   * @return JsonElement对象
   */
  public static <T> JsonElement toJsonObject(T object) {
    Gson temp = new Gson();
    try {
      return temp.toJsonTree(object);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 把类型的对象转为json字符串
   *
   * @param object tClass类型的对象
   * @return json字符串
   */
  public static <T> String toJsonString(T object) {
    Gson temp = new Gson();
    try {
      // A null object serializes to the text "null", not to a null return.
      return temp.toJsonTree(object).toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
