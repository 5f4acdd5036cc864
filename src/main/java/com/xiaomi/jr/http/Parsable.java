package com.xiaomi.jr.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A result that reads itself from the response's JSON (an API method marked @JSONConverter).
 */
public interface Parsable {
    void parse(JSONObject object) throws JSONException;
}
