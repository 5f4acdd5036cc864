/*
 * Identifies the handset maker from Build.MANUFACTURER, case-insensitively and with realme grouped
 * under OPPO, and asks a maker-specific source whether the screen has a notch: a system property
 * read by reflection for Xiaomi, a vendor utility class for Huawei, a vendor feature class for
 * vivo and a system feature flag for OPPO. hasNotch consults only the probe that matches the
 * maker. Each probe logs and returns false when its lookup throws.
 */
package com.xiaomi.retail.mirnsdk2.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.retail.mirnsdk2.log.MRnLog;
import com.xiaomi.shop2.privacy.PrivacyUtil;

import java.lang.reflect.Method;

public class DeviceUtils {
    private static final String TAG = "DeviceUtils";
    /**
     * Feature id passed to vivo's isFeatureSupport probe.
     */
    public static final int VIVO_NOTCH_IN_SCREEN_VOIO = 0x00000020;

    public static boolean isXiaomi() {
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        }
        // Lowercased so any casing of the maker name matches; an empty or null name is never
        // treated as Xiaomi.
        return TextUtils.equals(manufacturer.toLowerCase(), "xiaomi");
    }

    public static boolean isHuawei() {
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        }
        return TextUtils.equals(manufacturer.toLowerCase(), "huawei");
    }

    public static boolean isVivo() {
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        }
        return TextUtils.equals(manufacturer.toLowerCase(), "vivo");
    }

    public static boolean isOppo() {
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        }
        // realme devices are counted with OPPO and take the same notch probe.
        return TextUtils.equals(manufacturer.toLowerCase(), "oppo")
            || TextUtils.equals(manufacturer.toLowerCase(), "realme");
    }

    /**
     * 是否有刘海屏
     */
    public static boolean hasNotch(Context context) {
        // Each maker check runs before its probe, and the chain stops at the first true pair, so
        // vendor reflection only runs on that maker's devices.
        return (isXiaomi() && hasNotchXiaomi())
            || (isHuawei() && hasNotchHuawei())
            || (isVivo() && hasNotchVivo())
            || (isOppo() && hasNotchOppo(context));
    }

    /**
     * 小米 刘海屏
     */
    public static boolean hasNotchXiaomi() {
        try {
            @SuppressLint("PrivateApi")
            Class clazz = Class.forName("android.os.SystemProperties");
            // SystemProperties.getInt returns the given default 0 when the property is unset, so
            // only a value of exactly 1 counts as a notch.
            Method method = clazz.getMethod("getInt", String.class, int.class);
            int hasNotch = (int) PrivacyUtil.invoke(method, clazz, "ro.miui.notch", 0);
            MRnLog.d(TAG, "hasNotchXiaomi: " + hasNotch);
            return hasNotch == 1;
        } catch (Exception e) {
            MRnLog.e(TAG, "hasNotchXiaomi error ", e);
        }
        return false;
    }

    /**
     * 华为 刘海屏
     */
    public static boolean hasNotchHuawei() {
        try {
            @SuppressLint("PrivateApi")
            Class clazz = Class.forName("com.huawei.android.util.HwNotchSizeUtl");
            Method methodHasNotch = clazz.getMethod("hasNotchInScreen");
            // The reflected static method is invoked with the class as receiver; a non-boolean or
            // null result fails the cast and lands in the catch.
            boolean hasNotch = (boolean) PrivacyUtil.invoke(methodHasNotch, clazz);
            MRnLog.d(TAG, "hasNotchHuawei: " + hasNotch);
            return hasNotch;
        } catch (Exception e) {
            MRnLog.e(TAG, "hasNotchHuawei error", e);
        }
        return false;
    }

    /**
     * VIVO 刘海屏
     */
    public static boolean hasNotchVivo(){
        boolean hasNotch = false;
        try {
            @SuppressLint("PrivateApi")
            Class clazz = Class.forName("android.util.FtFeature");
            Method methodFitureException = clazz.getMethod("isFeatureSupport", int.class);
            // A failure here keeps the false the variable started with.
            hasNotch = (boolean) PrivacyUtil.invoke(methodFitureException, clazz, VIVO_NOTCH_IN_SCREEN_VOIO);
            MRnLog.d(TAG, "hasNotchVivo:" + hasNotch);
        }catch (Exception e){
            MRnLog.e(TAG, "hasNotchVivo error", e);
        }
        return hasNotch;
    }


    /**
     * OPPO 刘海屏
     */
    public static boolean hasNotchOppo(Context context){
        try {
            PackageManager packageManager = context.getPackageManager();
            // A plain package manager feature query, with no reflection; its absence gives false.
            boolean hasNotch = packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            MRnLog.d(TAG, "hasNotchOppo: " + hasNotch);
            return hasNotch;
        } catch (Exception e){
            MRnLog.e(TAG, "hasNotchOppo error", e);
        }
        return false;
    }

}
