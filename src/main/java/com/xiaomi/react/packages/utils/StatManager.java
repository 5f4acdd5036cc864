/*
 * Thin singleton front over StatService2 for analytics: event, error and network-error reports
 * pass straight through with their attribute maps, and getDeviceID returns the Device IMEI
 * encrypted through AESUtils with its ENCODE_KEY. The constants are the event id strings that
 * callers pass as event names.
 */
package com.xiaomi.react.packages.utils;

import android.text.TextUtils;

import com.xiaomi.shop2.service.StatService2;
import com.xiaomi.shop2.util.Device;

import java.util.HashMap;

public class StatManager {

    public static final String EVENT_ID_MIRN_PROFILE = "mirn_profile";
    public static final String EVENT_ID_MIRN_EVENT = "mirn_event";       //rn event
    public static final String EVENT_ID_MIRN_ERROR = "mirn_error";       //rn error
    public static final String EVENT_PRELOAD_BRIDGE = "event_preload_bridge";
    public static final String EVENT_RN_BRIDGE_INFO = "event_rn_init_info";

    public static final String EVENT_ENTER_B_D = "event_enter_b_d";
    public static final String EVENT_ENTER_JIAN_YU = "event_enter_jianyu";

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this nested class, and JVM
     * class initialization makes that happen once.
     */
    private static class StatManagerHolder {
        public static StatManager INSTANCE = new StatManager();
    }

    public static StatManager getInstance() {
        return StatManagerHolder.INSTANCE;
    }

    public void reportEvent(String eventName) {
        StatService2.onEvent(eventName, "");
    }

    public void reportEvent(String eventName, HashMap<String, String> attribs) {
        StatService2.onEvent(eventName, "", attribs);
    }

    public void reportEvent(String category, String name, HashMap<String, String> attribs) {
        StatService2.onEvent(category, name, attribs);
    }

    public void reportNetError(String api, Exception exception, HashMap<String, String> params, String clazz) {
        StatService2.onNetError(api, exception, params, clazz);
    }

    /**
     * A null or empty IMEI is returned as is, without encryption; otherwise the IMEI's bytes in
     * the platform default charset are encrypted and the result is returned.
     */
    public static String getDeviceID() {
        String device = Device.IMEI;
        if (!TextUtils.isEmpty(device)) {
            device = AESUtils.encrpt(device.getBytes(), AESUtils.ENCODE_KEY);
        }
        return device;
    }

    /**
     * Sends a new empty attribute map, so this overload never hands StatService2 a null map.
     */
    public void reportError(Exception exception) {
        StatService2.onError(exception, new HashMap<>());
    }

    public void reportError(Exception exception, HashMap<String, String> params) {
        StatService2.onError(exception, params);
    }

}
