/*
 * Collects device facts (network state, locale, display, telephony, Wi-Fi, sensors, CPU, storage
 * and a provider-held device token) into strings and small value holders. Sensitive reads (SIM
 * serial, subscriber id, Wi-Fi connection info) and log calls are not made directly. Instead, each
 * builds a JoinPoint from a static descriptor and hands a closure to an aspect's around advice.
 * When that advice proceeds, the closure's run calls the matching static AroundBody method here,
 * which does the real call. Display info is cached once, while telephony info is one shared
 * instance refreshed in place on every call; other results are computed fresh on each call.
 */
package com.xiaomi.jr.norlatix.common.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.miui.supportlite.os.SystemProperties;
import com.xiaomi.jr.common.utils.LocationProxyAspect;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.jr.common.utils.TelephonyProxyAspect;
import com.xiaomi.shop2.privacy.PrivacyUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

public class NorlatixClient {
    /**
     * Provider asked for the device token; acquiring a client for a URI with no matching provider
     * yields null, which the lookup turns into an empty result.
     */
    private static final String DEVICE_TOKEN_PROVIDER_URI = "content://com.miui.analytics.server.AnalyticsProvider";
    /**
     * Bundle key under which the provider returns the token as a JSON string.
     */
    private static final String RESULT_DEVICE_VALIDATION_TOKEN_JSON = "device_token_json";
    /**
     * Field of that JSON object holding the token itself.
     */
    private static final String KEY_DEVICE_VALIDATION_TOKEN = "token";
    private static final String METHOD_GET_DEVICE_VALIDATION_TOKEN = "getDeviceValidationToken";

    /**
     * Descriptors filled once by the static initializer; each aspect-routed call builds its
     * JoinPoint from one of these and passes it to the advice.
     */
    private static JoinPoint.StaticPart sGetSimSerialNumberPart;
    private static JoinPoint.StaticPart sGetSubscriberIdPart;
    private static JoinPoint.StaticPart sLogUnknownHostPart;
    private static JoinPoint.StaticPart sGetConnectionInfoPart;
    private static JoinPoint.StaticPart sLogCloseReaderPart;
    private static JoinPoint.StaticPart sLogFetchCpuPart;
    private static JoinPoint.StaticPart sLogCloseReaderAfterFetchPart;
    private static JoinPoint.StaticPart sLogCloseReaderFinallyPart;
    private static JoinPoint.StaticPart sLogDeviceTokenPart;

    /**
     * Set on the first getDisplayInfo call and never refreshed afterwards.
     */
    private static DisplayInfo sDisplayInfo;
    /**
     * Created on the first getTelephonyInfo call; that same instance is then updated in place on
     * every later call, so callers holding it see it change.
     */
    private static TelephonyInfo sTelephonyInfo;

    static {
        // Runs before any static method can be used, so makeJP never sees a null descriptor.
        initJoinPointParts();
    }

    // Join point descriptors for the calls that are routed through the privacy and logging aspects
    private static void initJoinPointParts() {
        // The file name and class go into every descriptor; several log descriptors share the same
        // MifiLog.e signature and differ only in the trailing number given to makeSJP.
        Factory factory = new Factory("NorlatixClient.java", NorlatixClient.class);
        sGetSimSerialNumberPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "getSimSerialNumber", "android.telephony.TelephonyManager", "", "", "",
                "java.lang.String"), 259);
        sGetSubscriberIdPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "getSubscriberId", "android.telephony.TelephonyManager", "", "", "",
                "java.lang.String"), 269);
        sLogUnknownHostPart = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "v", "com.xiaomi.jr.common.utils.MifiLog",
                "java.lang.String:java.lang.Throwable:[Ljava.lang.String;", "message:t:options", "", "void"), 360);
        sGetConnectionInfoPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "getConnectionInfo", "android.net.wifi.WifiManager", "", "", "",
                "android.net.wifi.WifiInfo"), 369);
        sLogCloseReaderPart = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "e", "com.xiaomi.jr.common.utils.MifiLog",
                "java.lang.String:java.lang.Throwable:[Ljava.lang.String;", "message:t:options", "", "void"), 487);
        sLogFetchCpuPart = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "e", "com.xiaomi.jr.common.utils.MifiLog",
                "java.lang.String:java.lang.Throwable:[Ljava.lang.String;", "message:t:options", "", "void"), 481);
        sLogCloseReaderAfterFetchPart = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "e", "com.xiaomi.jr.common.utils.MifiLog",
                "java.lang.String:java.lang.Throwable:[Ljava.lang.String;", "message:t:options", "", "void"), 487);
        sLogCloseReaderFinallyPart = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "e", "com.xiaomi.jr.common.utils.MifiLog",
                "java.lang.String:java.lang.Throwable:[Ljava.lang.String;", "message:t:options", "", "void"), 487);
        sLogDeviceTokenPart = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "e", "com.xiaomi.jr.common.utils.MifiLog",
                "java.lang.String:java.lang.Throwable:[Ljava.lang.String;", "message:t:options", "", "void"), 526);
    }

    public static boolean isNetworkMetered(Context context) {
        // From Jelly Bean on, the platform decides whether the network is metered; with no active
        // network the result is false.
        if (NorlatixClient.isLaterThanJellyBean()) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return (networkInfo != null) && connectivityManager.isActiveNetworkMetered();
        } else {
            // On older releases only an active network of mobile type counts as metered, so Wi-Fi
            // or no network gives false.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return (networkInfo != null && (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE));
        }
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static boolean isLaterThanHoneycomb() {
        // Uses >=, so Honeycomb itself also returns true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isLaterThanJellyBean() {
        // Uses >=, so Jelly Bean itself also returns true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static String getMiuiUiVersion() {
        String miuiUi = SystemProperties.get("ro.miui.ui.version.name");
        // TextUtils.isEmpty covers both null and empty, so the caller never receives null.
        return TextUtils.isEmpty(miuiUi) ? "" : miuiUi;
    }

    public static int getMiuiUiVersionCode() {
        // 0 is the default handed to getInt for when the property cannot be read as a number.
        return SystemProperties.getInt("ro.miui.ui.version.code", 0);
    }

    public static DisplayInfo getDisplayInfo(Context context) {
        // On a cache hit the given context is ignored, so the values always reflect the display
        // and configuration at the first call; a later rotation or resize is not picked up.
        if (sDisplayInfo != null) {
            return sDisplayInfo;
        }

        sDisplayInfo = new DisplayInfo();

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        sDisplayInfo.mDisplayHeight = dm.heightPixels;
        sDisplayInfo.mDisplayWidth = dm.widthPixels;
        sDisplayInfo.mDisplayDensity = dm.densityDpi;
        sDisplayInfo.mDensity = dm.density;

        Configuration cfg = context.getResources().getConfiguration();
        // Masking keeps only the size bucket; for example, a screenLayout of 0x13 masked with
        // SCREENLAYOUT_SIZE_MASK (0x0f) gives 3, which is SCREENLAYOUT_SIZE_LARGE.
        sDisplayInfo.mScreenSize = cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        return sDisplayInfo;
    }

    /**
     * Value holder written only by getDisplayInfo, which sets its private fields directly; it has
     * no setters.
     */
    public static class DisplayInfo {
        private int mDisplayWidth;
        private int mDisplayHeight;
        private int mDisplayDensity;
        private float mDensity;
        private int mScreenSize;

        public int getDisplayWidth() {
            return mDisplayWidth;
        }

        public int getDisplayHeight() {
            return mDisplayHeight;
        }

        public String getDisplayResolution() {
            // Height comes first, so a display 1080 pixels wide and 2340 tall yields "2340*1080".
            return mDisplayHeight + "*" + mDisplayWidth;
        }

        public int getDisplayDensity() {
            return mDisplayDensity;
        }

        public float getDensity() {
            return mDensity;
        }

        public int getScreenSize() {
            return mScreenSize;
        }
    }

    @SuppressLint("MissingPermission")
    private static void updateTelephoneInfo(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // SIM operator, name and country are read only while the SIM is ready; otherwise the
            // earlier or empty default values stay.
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                sTelephonyInfo.mSimOperator = PrivacyUtil.getSimOperator(telephonyManager);
                sTelephonyInfo.mSimOperatorName = telephonyManager.getSimOperatorName();
                sTelephonyInfo.mSimCountryIso = telephonyManager.getSimCountryIso();
            }

            // An empty or null network operator leaves all three network fields unchanged.
            String networkOperator = PrivacyUtil.getNetworkOperator(telephonyManager);
            if (!TextUtils.isEmpty(networkOperator)) {
                sTelephonyInfo.mNetworkOperator = networkOperator;
                sTelephonyInfo.mNetworkOperatorName = telephonyManager.getNetworkOperatorName();
                sTelephonyInfo.mNetworkCountryIso = telephonyManager.getNetworkCountryIso();
            }

            // The ICCID read goes through the telephony proxy aspect; if its advice proceeds,
            // GetSimSerialNumberClosure.run calls getSimSerialNumberAroundBody, and whatever the
            // advice returns is taken as the value.
            JoinPoint simSerialJoinPoint = Factory.makeJP(sGetSimSerialNumberPart, null, telephonyManager);
            String iccId = (String) TelephonyProxyAspect.aspectOf().aroundCallGetSimSerialNumber(
                    new GetSimSerialNumberClosure(new Object[]{telephonyManager, simSerialJoinPoint})
                            .linkClosureAndJoinPoint(16));
            // A null or empty result keeps the previous ICCID.
            if (!TextUtils.isEmpty(iccId)) {
                sTelephonyInfo.mIccid = iccId;
            }

            CellLocation cellLocation = telephonyManager.getCellLocation();
            if (null != cellLocation) {
                // Stored as the cell location's toString text; a null location keeps the previous
                // value.
                sTelephonyInfo.mCellLocation = cellLocation.toString();
            }

            // The IMSI read follows the same aspect route as the ICCID, this time through
            // GetSubscriberIdClosure into getSubscriberIdAroundBody.
            JoinPoint subscriberIdJoinPoint = Factory.makeJP(sGetSubscriberIdPart, null, telephonyManager);
            String imsi = (String) TelephonyProxyAspect.aspectOf().aroundCallGetSubscriberId(
                    new GetSubscriberIdClosure(new Object[]{telephonyManager, subscriberIdJoinPoint})
                            .linkClosureAndJoinPoint(16));
            if (!TextUtils.isEmpty(imsi)) {
                sTelephonyInfo.mImsi = imsi;
            }
        } catch (Throwable e) {
            // The original throwable is rethrown unchanged: a SecurityException reaches
            // getTelephonyInfo's handler, and anything else escapes to its caller.
            throw sneakyThrow(e);
        }
    }

    /**
     * Body that the SIM-serial advice proceeds into; the value is read through PrivacyUtil rather
     * than from the manager directly.
     */
    static final String getSimSerialNumberAroundBody(TelephonyManager manager, JoinPoint joinPoint) {
        return PrivacyUtil.getSimSerialNumber(manager);
    }

    /**
     * Body that the subscriber-id advice proceeds into; the value is read through PrivacyUtil.
     */
    static final String getSubscriberIdAroundBody(TelephonyManager manager, JoinPoint joinPoint) {
        return PrivacyUtil.getSubscriberId(manager);
    }

    @SuppressLint("MissingPermission")
    public static TelephonyInfo getTelephonyInfo(Context context) {
        try {
            if (null != sTelephonyInfo) {
                // Phone type and software version are not read again on this path.
                updateTelephoneInfo(context);
                return sTelephonyInfo;
            }

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Assigned before any field is read, so a SecurityException further down still leaves
            // a non-null, partly filled cache that later calls treat as already set up.
            sTelephonyInfo = new TelephonyInfo();

            sTelephonyInfo.mPhoneType = telephonyManager.getPhoneType();

            String deviceSoftwareVersion = telephonyManager.getDeviceSoftwareVersion();
            // A null or empty version keeps the empty-string default.
            if (!TextUtils.isEmpty(deviceSoftwareVersion)) {
                sTelephonyInfo.mDeviceSoftwareVersion = deviceSoftwareVersion;
            }

            updateTelephoneInfo(context);

        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return sTelephonyInfo;
    }

    /**
     * String fields start empty and phone type starts at 0. Fields assigned without an emptiness
     * check (SIM operator, operator names and country codes) hold whatever the manager or
     * PrivacyUtil returned.
     */
    public static class TelephonyInfo {
        private String mSimOperator = "";
        private String mSimOperatorName = "";
        private String mSimCountryIso = "";
        private String mNetworkOperator = "";
        private String mNetworkOperatorName = "";
        private String mNetworkCountryIso = "";
        private int mPhoneType;
        private String mIccid = "";
        private String mImsi = "";
        private String mDeviceSoftwareVersion = "";
        private String mCellLocation = "";

        public String getSimOperator() {
            return mSimOperator;
        }

        public String getSimOperatorName() {
            return mSimOperatorName;
        }

        public String getSimCountryIso() {
            return mSimCountryIso;
        }

        public String getNetworkOperator() {
            return mNetworkOperator;
        }

        public String getNetworkOperatorName() {
            return mNetworkOperatorName;
        }

        public String getNetworkCountryIso() {
            return mNetworkCountryIso;
        }

        public int getPhoneType() {
            return mPhoneType;
        }

        public String getIccid() {
            return mIccid;
        }

        public String getImsi() {
            return mImsi;
        }

        public String getDeviceSoftwareVersion() {
            return mDeviceSoftwareVersion;
        }

        public String getCellLocation() {
            return mCellLocation;
        }
    }

    /**
     * Returns the Wi-Fi DHCP gateway as address text, or an empty string when there is no DHCP
     * info, the gateway is 0, or the bytes do not form a valid address.
     */
    private static String acquireGateWay(WifiManager wifiManager) {
        try {
            String gateWay = "";
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

            if (dhcpInfo == null) {
                return gateWay;
            }

            int retval = dhcpInfo.gateway;
            if (retval == 0) {
                return gateWay;
            }
            // The reversal puts the first octet in the high byte: on a little-endian device a
            // gateway read as 0x0101A8C0 becomes 0xC0A80101.
            if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
                retval = Integer.reverseBytes(retval);
            }
            // toByteArray gives the minimal two's-complement form. 0xC0A80101 (negative as an int)
            // yields the four bytes C0 A8 01 01, that is 192.168.1.1. A value with a shorter
            // minimal form, such as one whose top byte is 0, yields fewer than four bytes, and
            // getByAddress rejects that with UnknownHostException.
            byte[] bytes = BigInteger.valueOf(retval).toByteArray();

            try {
                gateWay = PrivacyUtil.getHostAddress(InetAddress.getByAddress(bytes));
            } catch (UnknownHostException e) {
                // That failure is logged at verbose level through the logging aspect, and the
                // empty string is returned.
                String[] options = new String[0];
                JoinPoint joinPoint = Factory.makeJP(sLogUnknownHostPart, null, null,
                        new Object[]{"unknown host", e, options});
                MifiLogAspect.aspectOf().aroundCallAutoTaggedMifiLog(
                        new LogVerboseClosure(new Object[]{"unknown host", e, options, joinPoint})
                                .linkClosureAndJoinPoint(0));
            }
            return gateWay;
        } catch (Throwable e) {
            // Any other throwable, including one from the aspect, is rethrown unchanged.
            throw sneakyThrow(e);
        }
    }

    /**
     * Body that the verbose-log advice proceeds into; the message, throwable and options go
     * straight to MifiLog.v.
     */
    static final void logVerboseAroundBody(String message, Throwable t, String[] options, JoinPoint joinPoint) {
        MifiLog.v(message, t, options);
    }


    /**
     * MAC, SSID and BSSID stay empty when connection info is unavailable; the gateway is filled
     * independently of them.
     */
    public static class WifiNetworkInfo {
        private String mWifiMac = "";
        private String mWifiSsid = "";
        private String mWifiBssid = "";
        private String mWifiGateway = "";

        public String getWifiMac() {
            return mWifiMac;
        }

        public String getWifiSsid() {
            return mWifiSsid;
        }

        public String getWifiBssid() {
            return mWifiBssid;
        }

        public String getWifiGateway() {
            return mWifiGateway;
        }
    }

    /**
     * Builds a new holder on every call: the connection info comes through the location proxy
     * aspect, and the gateway comes from the DHCP lookup.
     */
    public static WifiNetworkInfo getWifiNetworkInfo(Context context) {
        try {
            WifiNetworkInfo wifiNetworkInfo = new WifiNetworkInfo();

            Context appContext = context.getApplicationContext();

            // The Wi-Fi manager is always taken from the application context, whatever context is
            // passed in.
            WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            JoinPoint connectionInfoJoinPoint = Factory.makeJP(sGetConnectionInfoPart, null, wifiManager);
            // If the advice proceeds, GetConnectionInfoClosure.run calls
            // getConnectionInfoAroundBody; a null result leaves MAC, SSID and BSSID empty.
            WifiInfo info = (WifiInfo) LocationProxyAspect.aspectOf().aroundCallGetConnectionInfo(
                    new GetConnectionInfoClosure(new Object[]{wifiManager, connectionInfoJoinPoint})
                            .linkClosureAndJoinPoint(16));
            if (info != null) {
                wifiNetworkInfo.mWifiMac = PrivacyUtil.getMacAddress(info);
                wifiNetworkInfo.mWifiSsid = PrivacyUtil.getSSID(info);
                // The BSSID is read straight from WifiInfo, while MAC and SSID go through
                // PrivacyUtil.
                wifiNetworkInfo.mWifiBssid = info.getBSSID();
            }

            // The gateway is looked up even when the connection info was null.
            wifiNetworkInfo.mWifiGateway = acquireGateWay(wifiManager);

            return wifiNetworkInfo;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Body that the connection-info advice proceeds into; it makes the real WifiManager call.
     */
    static final WifiInfo getConnectionInfoAroundBody(WifiManager manager, JoinPoint joinPoint) {
        return manager.getConnectionInfo();
    }

    public static String getAndroidId(Context context) {
        // Reads Settings.Secure.ANDROID_ID through PrivacyUtil, using the context's content
        // resolver.
        return PrivacyUtil.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns ConfigurationInfo's toString text, or an empty string when the activity manager
     * reports none.
     */
    public static String getDeviceConfig(Context context) {
        String deviceConfig = "";

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        if (info != null) {
            deviceConfig = info.toString();
        }
        return deviceConfig;
    }

    /**
     * Produces comma-joined numeric sensor types in the order the manager lists them, for example
     * "1,4,2". A type appears once per sensor, so duplicates are kept, and a device with no
     * sensors gives an empty string.
     */
    public static String getSensorList(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> list = sm.getSensorList(Sensor.TYPE_ALL);

        List<Integer> typeList = new ArrayList<>();
        for (Sensor sensor : list) {
            typeList.add(sensor.getType());
        }

        return TextUtils.join(",", typeList);
    }

    public static long getElapsedRealtime() {
        // Milliseconds since boot, counting time spent in deep sleep.
        return SystemClock.elapsedRealtime();
    }

    public static long getUpTime() {
        // Milliseconds since boot, not counting deep sleep, so it is at most the elapsedRealtime
        // value.
        return SystemClock.uptimeMillis();
    }

    public static long getBootTime() {
        // Wall-clock time of boot: with the clock at 1,000,000 ms and 300,000 ms elapsed since
        // boot, the result is 700,000. The result shifts if the wall clock is changed, because
        // elapsedRealtime does not.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /**
     * Every field stays empty when its key is absent from the CPU info text or reading fails.
     */
    public static class CPUInfo {
        private String mCpuType = "";
        private String mCpuSpeed = "";
        private String mCpuHardware = "";
        private String mCpuSerial = "";

        public String getCpuType() {
            return mCpuType;
        }

        public String getCpuSpeed() {
            return mCpuSpeed;
        }

        public String getCpuHardware() {
            return mCpuHardware;
        }

        public String getCpuSerial() {
            return mCpuSerial;
        }
    }

    /**
     * Parses /proc/cpuinfo line by line into a new CPUInfo. An IOException while reading is logged
     * and the fields parsed so far are returned. Any other throwable closes the reader and is
     * rethrown unchanged. A failure to close is logged, not thrown.
     */
    public static CPUInfo getCPUInfo() {
        try {
            CPUInfo info = new CPUInfo();

            BufferedReader reader = null;
            boolean failed = false;
            try {
                try {
                    reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (TextUtils.isEmpty(line)) {
                            continue;
                        }
                        // Only lines splitting into exactly two parts are used, so "Hardware :
                        // Qcom" counts, while a line with no value ("key:") or a value containing
                        // another colon is skipped.
                        String[] lines = line.split(":");
                        if (lines.length == 2) {
                            String key = lines[0].trim();
                            String value = lines[1].trim();

                            // Matching is case-sensitive, so the lowercase "processor" index lines
                            // are ignored; Processor, Hardware and Serial keep their last
                            // occurrence.
                            if (TextUtils.equals(key, "Processor")) {
                                info.mCpuType = value;
                            } else if (TextUtils.isEmpty(info.mCpuSpeed) && TextUtils.equals(key, "BogoMIPS")) {
                                info.mCpuSpeed = value;
                            } else if (TextUtils.equals(key, "Hardware")) {
                                info.mCpuHardware = value;
                            } else if (TextUtils.equals(key, "Serial")) {
                                info.mCpuSerial = value;
                            }
                        }
                    }
                } catch (IOException e) {
                    // The flag only decides which descriptor logs a later close failure.
                    failed = true;
                    String[] options = new String[0];
                    // The read error is routed through the logging aspect via
                    // LogErrorFetchCpuClosure; execution then continues to the close below.
                    JoinPoint joinPoint = Factory.makeJP(sLogFetchCpuPart, null, null,
                            new Object[]{"Error when fetch cpu info", e, options});
                    MifiLogAspect.aspectOf().aroundCallAutoTaggedMifiLog(
                            new LogErrorFetchCpuClosure(new Object[]{"Error when fetch cpu info", e, options, joinPoint})
                                    .linkClosureAndJoinPoint(0));
                }
            } catch (Throwable e) {
                // Unexpected failure: close the reader, then pass the failure on
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException closeError) {
                        String[] options = new String[0];
                        JoinPoint joinPoint = Factory.makeJP(sLogCloseReaderFinallyPart, null, null,
                                new Object[]{"failed to close reader", closeError, options});
                        MifiLogAspect.aspectOf().aroundCallAutoTaggedMifiLog(
                                new LogErrorCloseReaderFinallyClosure(
                                        new Object[]{"failed to close reader", closeError, options, joinPoint})
                                        .linkClosureAndJoinPoint(0));
                    }
                }
                // The outer handler passes this throwable on unchanged through sneakyThrow.
                throw e;
            }
            // Normal path: the reader is closed whether or not the read failed, and is still null
            // only if opening the file failed.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    String[] options = new String[0];
                    // Both branches log the same message and differ only in the descriptor and
                    // closure used.
                    if (failed) {
                        JoinPoint joinPoint = Factory.makeJP(sLogCloseReaderAfterFetchPart, null, null,
                                new Object[]{"failed to close reader", e, options});
                        MifiLogAspect.aspectOf().aroundCallAutoTaggedMifiLog(
                                new LogErrorCloseReaderAfterFetchClosure(
                                        new Object[]{"failed to close reader", e, options, joinPoint})
                                        .linkClosureAndJoinPoint(0));
                    } else {
                        JoinPoint joinPoint = Factory.makeJP(sLogCloseReaderPart, null, null,
                                new Object[]{"failed to close reader", e, options});
                        MifiLogAspect.aspectOf().aroundCallAutoTaggedMifiLog(
                                new LogErrorCloseReaderClosure(
                                        new Object[]{"failed to close reader", e, options, joinPoint})
                                        .linkClosureAndJoinPoint(0));
                    }
                }
            }
            // May hold only the fields parsed before a read error.
            return info;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Body of the error-log advice for a close failure after a successful read; it forwards to
     * MifiLog.e.
     */
    static final void logErrorCloseReaderAroundBody(String message, Throwable t, String[] options,
            JoinPoint joinPoint) {
        MifiLog.e(message, t, options);
    }

    /**
     * Body of the error-log advice for a failed CPU read; it forwards to MifiLog.e.
     */
    static final void logErrorFetchCpuAroundBody(String message, Throwable t, String[] options,
            JoinPoint joinPoint) {
        MifiLog.e(message, t, options);
    }

    /**
     * Body of the error-log advice for a close failure after a failed read; it forwards to
     * MifiLog.e.
     */
    static final void logErrorCloseReaderAfterFetchAroundBody(String message, Throwable t, String[] options,
            JoinPoint joinPoint) {
        MifiLog.e(message, t, options);
    }

    /**
     * Body of the error-log advice for a close failure on the rethrow path; it forwards to
     * MifiLog.e.
     */
    static final void logErrorCloseReaderFinallyAroundBody(String message, Throwable t, String[] options,
            JoinPoint joinPoint) {
        MifiLog.e(message, t, options);
    }

    /**
     * Reports the space available on the data partition as availableBlocks times blockSize,
     * formatted by Formatter into a readable size string.
     */
    public static String getTotalStorage(Context context) {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long availableBlocks;
        // The long getters are used from JB MR2 on; older int getters are widened into the long
        // locals, so a product such as 4096 × 2,000,000 = 8,192,000,000 does not overflow int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        return android.text.format.Formatter.formatFileSize(context, availableBlocks * blockSize);
    }

    /**
     * @param context the context to get the ContentResolver
     * @return the device validation token if it has it, otherwise return empty string
     */
    @SuppressWarnings("unused")
    public static String getXiaomiDeviceToken(Context context) {
        try {
            ContentProviderClient client = null;
            String result = "";
            try {
                // acquireContentProviderClient returns null when no provider matches the URI, and
                // innerGetDeviceToken turns that into an empty string.
                client = context.getContentResolver().acquireContentProviderClient(Uri.parse(
                        DEVICE_TOKEN_PROVIDER_URI));
                result = innerGetDeviceToken(client);
            } catch (Exception e) {
                String[] options = new String[0];
                JoinPoint joinPoint = Factory.makeJP(sLogDeviceTokenPart, null, null,
                        new Object[]{"Error when get device token", e, options});
                MifiLogAspect.aspectOf().aroundCallAutoTaggedMifiLog(
                        new LogErrorDeviceTokenClosure(new Object[]{"Error when get device token", e, options, joinPoint})
                                .linkClosureAndJoinPoint(0));
            } finally {
                // The client is released on every path once it has been acquired.
                if (client != null) {
                    client.release();
                }
            }
            return result;
        } catch (Throwable e) {
            // Throwables not caught above, including ones from the logging aspect, are rethrown
            // unchanged.
            throw sneakyThrow(e);
        }
    }

    static final void logErrorDeviceTokenAroundBody(String message, Throwable t, String[] options,
            JoinPoint joinPoint) {
        // Body that the device-token error-log advice proceeds into; it forwards to MifiLog.e.
        MifiLog.e(message, t, options);
    }

    /**
     * Returns an empty string for a null client, a null bundle or an empty JSON string; otherwise
     * it returns the token field of the JSON.
     */
    private static String innerGetDeviceToken(ContentProviderClient client)
            throws RemoteException, JSONException {
        if (client == null) {
            return "";
        }
        Bundle ret = null;
        // The provider call is only made from API 17; older releases keep a null bundle and get an
        // empty string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ret = client.call(METHOD_GET_DEVICE_VALIDATION_TOKEN, "", new Bundle());
        }
        if (ret == null) {
            return "";
        }
        String jsonString = ret.getString(RESULT_DEVICE_VALIDATION_TOKEN_JSON);
        if (TextUtils.isEmpty(jsonString)) {
            return "";
        }
        // Throws JSONException when the string is not a JSON object or lacks the token key; the
        // caller logs that and returns an empty string.
        JSONObject jsonObject = new JSONObject(jsonString);
        return jsonObject.getString(KEY_DEVICE_VALIDATION_TOKEN);
    }

    // Rethrows any throwable from the aspect calls without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(e)"; the method
        // never returns normally.
        throw (T) thrown;
    }
}
