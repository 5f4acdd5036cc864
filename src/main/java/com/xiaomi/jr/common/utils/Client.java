/*
 * Answers device and run facts for requests and stats, from three kinds of state. Per-process
 * values live in static fields (session id, push id), a per-install UUID lives in the
 * "mifi_client" preferences, and the rest is read fresh from the system on each call. Device ids
 * prefer the OAID, fall back to the Android id, and can be hashed to hex MD5.
 */
package com.xiaomi.jr.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.xiaomi.jr.common.UniformDeviceIdManager;
import com.miui.supportlite.os.SystemProperties;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

/**
 * Facts about this device and this run of the app, as the module's requests and stats report them.
 * Hardware ids the system keeps from apps (serial, IMEI, MAC) come back as null.
 */
public class Client {
    private static final String PREF_NAME = "mifi_client";
    private static final String PREF_KEY_UUID = "uuid";

    /**
     * Made once when the class loads, so it stays the same until the process ends.
     */
    private static final String sSessionId = UUID.randomUUID().toString();
    /**
     * Null until setPushRegId is called; it is not saved, so each new process starts without it.
     */
    private static String sPushRegId;

    /** A new id for each start of the process. */
    public static String getSessionId() {
        return sSessionId;
    }

    public static void setPushRegId(String regId) {
        sPushRegId = regId;
    }

    public static String getPushRegId() {
        return sPushRegId;
    }

    public static String getSerial() {
        return null;
    }

    public static String getCpuAbi() {
        // The first supported ABI is the device's preferred one; null only when the list is empty.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : null;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOAID(Context context) {
        return UniformDeviceIdManager.getOAID(context);
    }

    /**
     * The device id: the OAID, else the Android id; null when neither is known.
     */
    public static String getDeviceId(Context context) {
        String id = getOAID(context);
        // An empty or null OAID falls back to the Android id, which is returned as it is.
        return !TextUtils.isEmpty(id) ? id : getAndroidId(context);
    }

    public static String getDeviceIdMd5(Context context) {
        String id = getDeviceId(context);
        // Example: a non-null id becomes 32 lower-case hex characters, because "%02x" writes each
        // of the 16 digest bytes as two digits, so a byte 0x0a gives "0a".
        return id == null ? null : md5(id);
    }

    /** A random id kept for this installation. */
    public static synchronized String getUUID(Context context) {
        // Synchronized so that two first calls cannot each store a different id; an empty stored
        // value is replaced like a missing one.
        String uuid = PreferenceUtils.getPreferenceAsString(context, PREF_NAME, PREF_KEY_UUID);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PreferenceUtils.setPreference(context, PREF_NAME, PREF_KEY_UUID, uuid);
        }
        return uuid;
    }

    public static String getMacAddress(Context context) {
        return null;
    }

    public static String getSSID(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info != null ? info.getSSID() : null;
    }

    public static String getBSSID(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info != null ? info.getBSSID() : null;
    }

    /** The number of the hot patch applied to this build; 0 for none. */
    public static int getPatchId(Context context) {
        return 0;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getDeviceMarketName() {
        String name = SystemProperties.get("ro.product.marketname");
        return !TextUtils.isEmpty(name) ? name : Build.MODEL;
    }

    private static WifiInfo getWifiInfo(Context context) {
        // Asked through the application context, as Android requires for WifiManager to avoid
        // leaking an activity; a null manager gives null.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null ? wifiManager.getConnectionInfo() : null;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }
}
