/*
 * Reduces a server response to a message: "ok" when data.result is the string "true", or the
 * top-level description when there is no data object and result is "error".
 */
package com.xiaomi.shop.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * some action such as add, delete and modify may result a return message
 */
public class ActionResult {

    private String mMessage;

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public static ActionResult valueOf(JSONObject json) {
        // Null input returns null; any other shape, such as data present with result false, gives
        // an ActionResult whose message stays null.
        ActionResult actionResult = null;
        if (json != null) {
            actionResult = new ActionResult();
            JSONObject data = json.optJSONObject("data");
            if (data != null && TextUtils.equals(data.optString("result"), "true")) {
                actionResult.setMessage("ok");
            } else if (data == null && TextUtils.equals(json.optString("result"), "error")) {
                actionResult.setMessage(json.optString("description"));
            }
        }
        return actionResult;
    }

}
