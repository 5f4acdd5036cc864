/*
 * Builds JSON-array request parameter strings whose first element is an empty object.
 */
package com.xiaomi.youpin.business_common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;

public class GatewayParamsUtils {

    private static final Gson gson = new GsonBuilder()
            .serializeNulls()
            .create();

    /**
     * serializeNulls keeps null map values, so a map {a=null} yields [{},{"a":null}].
     */
    public static String getParamByMap(HashMap map) {
        JsonArray result = new JsonArray();
        result.add(new JsonObject());
        result.add(gson.toJsonTree(map));
        return result.toString();
    }

    public static String getPlaceholderParams() {
        // Same leading empty object as getParamByMap, with no second element.
        return "[{}]";
    }

}
