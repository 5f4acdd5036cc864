package com.xiaomi.chat.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat's device facts: those of the shop (screen size, model, system), and the device info
 * the customer-service requests send.
 */
public class Device extends com.xiaomi.shop2.util.Device {

    /** Model, system release and app version as JSON text. */
    public static String getDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("model", MODEL);
            info.put("device", DEVICE);
            info.put("release", RELEASE);
            info.put("version", SHOP_VERSION_STRING);
        } catch (JSONException e) {
            // the keys and values are plain text
        }
        return info.toString();
    }
}
