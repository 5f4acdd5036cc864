package com.xiaomi.miot.store.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Store helpers: the status bar of RN pages, the RN version a bundle was built with, and whether
 * this system can run the store's RN pages.
 */
public class Utils {
    /** ReactNativeVersion as a bundle writes it: {major:0,minor:61,patch:5}. */
    private static final Pattern RN_VERSION = Pattern.compile(
            "major\\s*:\\s*(\\d+)\\s*,\\s*minor\\s*:\\s*(\\d+)\\s*,\\s*patch\\s*:\\s*(\\d+)");

    public static void setTranslucentStatus(boolean on, Activity activity) {
        if (activity == null) {
            return;
        }
        Window win = activity.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        if (on) {
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        win.setAttributes(params);
    }

    /** The RN version ("0.61.5") of the bundle file at the path; "" when it can't be read. */
    public static String getRNVersionFromBundle(Context context, String bundlePath) {
        if (TextUtils.isEmpty(bundlePath)) {
            return "";
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(bundlePath))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = RN_VERSION.matcher(line);
                if (m.find()) {
                    return m.group(1) + "." + m.group(2) + "." + m.group(3);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** React Native 0.61 runs from Android 4.1 (API 16). */
    public static boolean isVersionSupport(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
