/*
 * Builds the JSON reply objects that bridge calls hand back, each with the keys code, message and
 * data. makeSucRes sets code 0 and an empty message. The error builders set code -1 or a given
 * code and leave data out. The constructor only stores its three arguments and is not used by the
 * static builders.
 */
package com.xiaomi.youpin.common.webview;

import org.json.JSONException;
import org.json.JSONObject;

public class WebResponse {

    public int mCode;
    public JSONObject mData;
    public String mMessage;

    public WebResponse(int code, JSONObject data, String message) {

        mCode = code;

        mData = data;

        mMessage = message;

    }

    public static JSONObject makeSucRes(Object data) {
        JSONObject toReturn = new JSONObject();
        try {

            toReturn.put("code", 0);
            toReturn.put("message", "");
            // If the put throws, the exception is only printed and the object is still returned,
            // with code and message set but no data key.
            toReturn.put("data", data);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return toReturn;

    }

    public static JSONObject makeErrorRes(String msg) {

        JSONObject toReturn = new JSONObject();
        try {

            // The one-argument overload always reports -1; use the two-argument overload to send a
            // specific code.
            toReturn.put("code", -1);
            toReturn.put("message", msg);
            // In org.json, putting null removes the key, so an error result has no data key at all
            // rather than a JSON null.
            toReturn.put("data", null);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return toReturn;
    }

    public static JSONObject makeErrorRes(int code, String msg) {

        JSONObject toReturn = new JSONObject();
        try {

            toReturn.put("code", code);
            toReturn.put("message", msg);
            toReturn.put("data", null);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return toReturn;
    }

}
