package com.xiaomi.shop.model;

import org.json.JSONObject;

/** Tags and checks of the legacy API's JSON replies. */
public class Tags {
    public static final String RESULT = "result";
    public static final String RESULT_OK = "ok";
    public static final String DESCRIPTION = "description";
    public static final String DATA = "data";

    /** A reply counts as OK when its "result" is "ok". */
    public static boolean isJSONResultOK(JSONObject json) {
        return json != null && RESULT_OK.equals(json.optString(RESULT));
    }
}
