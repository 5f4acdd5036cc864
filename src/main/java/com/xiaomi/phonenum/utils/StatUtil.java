/*
 * Forwards HTTP timing and count events to one optional StatInterface installed through setStat;
 * until one is set, every call does nothing.
 */
package com.xiaomi.phonenum.utils;

import java.util.Map;

public class StatUtil {

    private static StatInterface mStatInterface;

    public static void setStat(StatInterface statInterface) {
        mStatInterface = statInterface;
    }

    public static void statHttpTime(String api, long httpTime) {
        // Read into a local once, so the null check and the call use the same instance even if
        // setStat runs meanwhile.
        StatInterface statInterface = mStatInterface;
        if (statInterface == null)
            return;

        statInterface.statHttpTime(api, httpTime);
    }

    public static void statCountEvent(String key, String value) {
        // The two-argument form passes null as the extra params.
        statCountEvent(key, value, null);
    }

    public static void statCountEvent(String key, String value, Map<String, String> params) {
        StatInterface statInterface = mStatInterface;
        if (statInterface == null)
            return;

        statInterface.statCountEvent(key, value, params);
    }
}
