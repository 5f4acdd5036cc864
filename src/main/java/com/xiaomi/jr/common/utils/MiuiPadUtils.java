package com.xiaomi.jr.common.utils;

import android.content.Intent;

import java.lang.reflect.Method;

/**
 * The MIUI window flags an intent carries (Intent.getMiuiFlags on MIUI); 0 elsewhere.
 */
public class MiuiPadUtils {
    public static int getMiuiFlags(Intent intent) {
        if (intent == null) {
            return 0;
        }
        try {
            Method method = Intent.class.getMethod("getMiuiFlags");
            return (Integer) method.invoke(intent);
        } catch (Exception e) {
            return 0;
        }
    }
}
