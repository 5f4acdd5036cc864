/*
 * Declares the robot interface types and builds a fixed attributes JSON object with location cn,
 * platform web and brand android.
 */
package com.xiaomi.chat.util;

import org.json.JSONException;
import org.json.JSONObject;

public class RobotUtil {
    public enum RobotInterfaceType {
        OPEN,
        ASK,
        PROFILE,
        FAQVOTE,
        FEEDBACK,
        CLOSE
    }

    /**
     * Put failures are only logged; the JSON text is returned either way.
     */
    public static String getAttributesJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("location", "cn");
            jsonObj.put("platform", "web");
            jsonObj.put("brand", "android");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }
}
