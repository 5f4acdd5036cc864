/*
 * Looks up the system's OAID provider by reflection once, when the class loads, and calls it on
 * request. Any failure in that lookup leaves the provider absent, so isSupported is false and
 * getOAID answers null.
 */
package com.xiaomi.jr.common.utils;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * The OS's own device-id provider (OAID), where the system has one.
 */
public class IdentifierManager {
    private static final String PROVIDER_CLASS = "com.android.id.impl.IdProviderImpl";

    private static Object sProvider;
    private static Method sGetOAID;

    static {
        try {
            Class<?> clazz = Class.forName(PROVIDER_CLASS);
            sProvider = clazz.getDeclaredConstructor().newInstance();
            sGetOAID = clazz.getMethod("getOAID", Context.class);
        } catch (Exception e) {
            sProvider = null;
            sGetOAID = null;
        }
    }

    public static boolean isSupported() {
        return sProvider != null && sGetOAID != null;
    }

    public static String getOAID(Context context) {
        if (!isSupported()) {
            return null;
        }
        try {
            // An exception thrown by the provider's call also ends as null.
            return (String) sGetOAID.invoke(sProvider, context);
        } catch (Exception e) {
            return null;
        }
    }
}
