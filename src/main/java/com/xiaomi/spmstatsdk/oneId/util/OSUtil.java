/*
 * Reads device and OS facts (system properties, MIUI build flags, region, time zone, user id,
 * provisioning state), mostly through reflection, so absent platform classes lead to default
 * values instead of exceptions. A static block resolves the SystemProperties getter when the class
 * loads. init() then resolves the MIUI Build class and the user-experience settings method, and
 * its flag makes repeat calls return at once. Methods that depend on those handles fall back to
 * empty strings, true, false or zero when a handle is null or a reflective call throws. isMiui
 * caches its answer. Region and international checks choose between live system values and stored
 * fields according to the override flag.
 */
package com.xiaomi.spmstatsdk.oneId.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.shop2.privacy.PrivacyUtil;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimeZone;

/**
 * @brief op system
 */
public class OSUtil {
    private static final String TAG = "OsUtil";
    private static final String EMPTY_STRING = "";
    /**
     * Same values as the Context.RECEIVER_EXPORTED and RECEIVER_NOT_EXPORTED registration flags.
     */
    public static final int RECEIVER_EXPORTED = 2;
    public static final int RECEIVER_NOT_EXPORTED = 4;
    /**
     * Handle for SystemProperties.get(String); if the static lookup failed it stays null and
     * getProp returns null.
     */
    private static Method sGetProp;
    /**
     * These constants equal the matching Build.VERSION_CODES values, for comparison with SDK_INT.
     */
    public static final int ANDROID_JB_4_2 = 17;
    public static final int ANDROID_KK_4_4 = 19;
    public static final int ANDROID_L_5_0 = 21;
    public static final int ANDROID_L_5_1 = 22;
    public static final int ANDROID_M_6_0 = 23;
    public static final int ANDROID_N_7_0 = 24;
    public static final int ANDROID_N_7_1 = 25;
    public static final int SDK_INT_P = 28;
    public static final int ANDROID_Q_10_0 = 29;
    public static final int ANDROID_T_13_0 = 33;
    private static int sRegionLevel;
    private static String sRegion;
    private static boolean sIsInternationalVersion;
    /**
     * Boxed so that null means not yet checked; isMiui fills it on its first call.
     */
    private static Boolean sIsMiui;
    private static Method sMiuiUEPMethod;
    /**
     * When true, getRegion and isInternationalBuild skip the live MIUI values and use sRegion and
     * sIsInternationalVersion.
     */
    private static boolean sOverrideMiuiRegionSetting;
    private static Class sMiuiBuild;
    /**
     * Set before the lookups run, so a second init() returns at once even if the first lookups
     * failed.
     */
    private static boolean initialized;

    static {
        try {
            // Throwable is caught so that a missing class or method leaves sGetProp null instead
            // of failing class loading.
            sGetProp = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
        } catch (Throwable e) {
            Log.e(TAG, "sGetProp init failed ex: " + e.getMessage());
        }
    }

    /**
     * getRomBuildCode, isInternationalBuildInternal and isUserExperiencePlanEnabled use the
     * handles set here, so calling them before init() sends them down their fallback paths.
     */
    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        try {
            sMiuiBuild = Class.forName("miui.os.Build");
        } catch (Throwable e) {
            Log.e(TAG, "sMiuiBuild init failed ex: " + e.getMessage());
        }

        try {
            sMiuiUEPMethod = Class.forName("android.provider.MiuiSettings$Secure").getDeclaredMethod("isUserExperienceProgramEnable", ContentResolver.class);
            // getDeclaredMethod can return a non-public method, so access is opened before it is
            // invoked.
            sMiuiUEPMethod.setAccessible(true);
        } catch (Throwable e) {
            Log.e(TAG, "sMiuiUEPMethod init failed ex: " + e.getMessage());
        }

    }
    /**
     *  get prop
     */
    public static String getProp(String key) {
        try {
            if (sGetProp != null) {
                // Static method, so the receiver passed is null.
                return String.valueOf(PrivacyUtil.invoke(sGetProp, null, key));
            }
        } catch (Throwable e) {
            Log.e(TAG, "getProp failed ex: " + e.getMessage());
        }
        return null;
    }

    /**
     * isMiui
     */
    public static boolean isMiui() {
        if (sIsMiui != null) {
            return sIsMiui;
        }

        // A null from getProp counts as empty, so a failed property read caches false.
        if (!TextUtils.isEmpty(getProp("ro.miui.ui.version.code"))) {
            sIsMiui = true;
        } else {
            sIsMiui = false;
        }

        return sIsMiui;
    }

    /**
     *  getTimezone
     */
    public static String getTimezone() {
        return createGmtOffsetString(TimeZone.getDefault().getRawOffset());
    }
    /**
     *  createGmtOffsetString
     */
    public static String createGmtOffsetString(int iOffsetMillis) {
        try {
            // Dividing by 60000 gives whole minutes, truncated toward zero. For example, 19800000
            // ms gives 330, so 330/60=5 hours and 330%60=30 minutes, giving "GMT+05:30". An input
            // of -18000000 gives -300, which becomes 300 with sign "-", giving "GMT-05:00".
            int iOffsetSeconds = iOffsetMillis / 60000;
            String sign = "+";
            if (iOffsetSeconds < 0) {
                sign = "-";
                iOffsetSeconds = -iOffsetSeconds;
            }
            // A capacity of 9 fits the "GMT+hh:mm" form exactly.
            StringBuilder sb = new StringBuilder(9);
            sb.append("GMT");
            sb.append(sign);
            appendNumber(sb, iOffsetSeconds / 60);
            sb.append(':');
            appendNumber(sb, iOffsetSeconds % 60);
            return sb.toString();
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Left-pads to two digits: 5 becomes "05". Numbers with two or more digits are appended
     * unchanged.
     */
    private static void appendNumber(StringBuilder sb, int n) {
        String numstr = Integer.toString(n);
        for (int zeros = 0; zeros < 2 - numstr.length(); zeros++) {
            sb.append('0');
        }
        sb.append(numstr);
    }

    /**
     *  getRomBuildCode
     */
    public static String getRomBuildCode() {
        // Flags are checked in order: alpha gives "A", then stable gives "S", then development
        // gives "D", or "X" when the incremental version also contains ".DEV". The result is empty
        // if the handle is missing, no flag matches, or reflection throws.
        if (sMiuiBuild != null) {
            try {
                if ((Boolean) sMiuiBuild.getField("IS_ALPHA_BUILD").get(null)) {
                    return "A";
                }
                if ((Boolean) sMiuiBuild.getField("IS_STABLE_VERSION").get(null)) {
                    return "S";
                }
                boolean changeToDev = Build.VERSION.INCREMENTAL.contains(".DEV");
                boolean isDev = (Boolean) sMiuiBuild.getField("IS_DEVELOPMENT_VERSION").get(null);
                if (isDev && !changeToDev) {
                    return "D";
                } else if (isDev && changeToDev) {
                    return "X";
                }
            } catch (Throwable e) {
                Log.e(TAG, "getRomBuildCode failed: " + e.getMessage());
            }
        }

        return "";
    }

    /**
     *  isUserExperiencePlanEnabled
     */
    public static boolean isUserExperiencePlanEnabled(Context context) {
        // Fallback when the reflective method is missing. On MIUI the secure setting
        // upload_log_pref decides: 1 gives true, 0 gives false, and absent (-1) or any other value
        // gives true. Off MIUI the result is true.
        if (sMiuiUEPMethod == null) {
            try {
                boolean  isMiui = OSUtil.isMiui();
                if (isMiui) {
                    int upload_log_value = Settings.Secure.getInt(context.getContentResolver(), "upload_log_pref", -1);
                    Log.d(TAG,"isUserExperiencePlanEnabled upload_log_value: "+ upload_log_value);
                    if (upload_log_value == 1) {
                        return true;
                    } else if(upload_log_value == 0) {
                        return false;
                    } else {
                        // 如果是不支持的系统，默认无法选择，按已经打开处理
                        return true;
                    }
                }
                // 非MIUI系统 该值默认true
                return true;
            } catch (Throwable e) {
                Log.d(TAG, "Settings failed: " + e.toString());
            }
        }

        // Reached when the handle exists, or when the fallback above threw. Any failure here
        // yields true.
        try {
            return (Boolean) PrivacyUtil.invoke(sMiuiUEPMethod, null, context.getContentResolver());
        } catch (Throwable e) {
            Log.d(TAG, "isUserExperiencePlanEnabled failed: " + e.getMessage());
        }

        return true;
    }

    public static String getMIUIVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    /**
     *  getMiOSVersion
     */
    public static String getMiOSVersion() {
        // The empty default is returned when the property is unset.
        String version = "";
        version = SystemPropertyUtil.get("ro.mi.os.version.incremental", version);
        return version;
    }
    /**
     *  getRegionInternal
     */
    private static String getRegionInternal() {
        // Sources are tried in order until one is non-empty: ro.miui.region,
        // ro.product.locale.region, the first LocaleList entry (API 24+, by reflection), then
        // Locale.getDefault().getCountry(). The result is trimmed. An empty string comes back if
        // every source is empty or a step throws.
        try {
            String region;

            region = SystemPropertyUtil.get("ro.miui.region", "");
            if (TextUtils.isEmpty(region)) {
                region = SystemPropertyUtil.get("ro.product.locale.region", "");
            }

            if (TextUtils.isEmpty(region) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Class<?> localeListCls = Class.forName("android.os.LocaleList");
                Method getDefaultMethod = localeListCls.getMethod("getDefault");

                Object localeList = PrivacyUtil.invoke(getDefaultMethod, null);

                Method sizeMethod = localeList.getClass().getMethod("size");
                Object size = PrivacyUtil.invoke(sizeMethod, localeList);
                // Only index 0 is read. The size check lets an empty locale list fall through to
                // Locale.getDefault().
                if (size instanceof Integer && (Integer) size > 0) {
                    Method getMethod = localeList.getClass().getMethod("get", int.class);
                    Object locale = PrivacyUtil.invoke(getMethod, localeList, 0);

                    Method getCountryMethod = locale.getClass().getMethod("getCountry");
                    Object getCountry = PrivacyUtil.invoke(getCountryMethod, locale);

                    if (getCountry instanceof String) {
                        region = (String) getCountry;
                    }
                }
            }
            if (TextUtils.isEmpty(region)){
                region = Locale.getDefault().getCountry();
            }
            if (!TextUtils.isEmpty(region)) {
                return region.trim();
            }
        } catch (Throwable e) {
            Log.e(TAG, "getRegion Exception: " + e.getMessage());
        }

        return EMPTY_STRING;
    }

    /**
     * android version
     */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * userId
     */
    public static int getUserId() {
        // Stays null unless the reflective call succeeds, so older APIs and failures both return
        // user 0.
        Integer userId = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Class<?> handle = Class.forName("android.os.UserHandle");
                Method m = handle.getDeclaredMethod("getUserId", new Class[]{Integer.TYPE});
                m.setAccessible(true);
                int uid = Process.myUid();
                // UserHandle.getUserId maps this process's uid to its user id and is called
                // statically.
                userId = (Integer) PrivacyUtil.invoke(m, null, uid);
                Log.d(TAG, String.format("getUserId, uid:%d, userId:%d", uid, userId));
            }
        } catch (Throwable e) {
        }
        return userId == null ? 0 : userId;
    }

    /**
     * Below API 17 this returns true without reading settings. A missing device_provisioned value
     * reads as 0, giving false. Any exception returns true.
     */
    @TargetApi(17)
    public static boolean isDeviceProvisioned() {
        try {
            Context ctx = ContextCompat.getApplicationContext();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return true;
            }
            boolean provisioned = Settings.Global.getInt(ctx.getContentResolver(), "device_provisioned", 0) != 0;
            if (!provisioned) {
                Log.w(TAG, "Provisioned: " + provisioned);
            }
            return provisioned;
        } catch (Throwable e) {
            Log.e(TAG, "isDeviceProvisioned exception："+ e.getMessage());

            return true;
        }
    }
    /**
     * isInternationalBuildInternal
     */
    public static boolean isInternationalBuildInternal() {
        // The MIUI IS_INTERNATIONAL_BUILD flag wins when readable. Otherwise a region other than
        // "CN", compared in upper case, counts as international: "in" becomes "IN", so the result
        // is true. An empty region gives false.
        if (sMiuiBuild != null) {
            try {
                return (Boolean) sMiuiBuild.getField("IS_INTERNATIONAL_BUILD").get(null);
            } catch (Throwable e) {
                // ignore exception
            }
        }

        String region = getRegionInternal();
        return !TextUtils.isEmpty(region) ? !TextUtils.equals("CN", region.toUpperCase()) : false;
    }

    /**
     * isInternationalBuild
     */
    public static boolean isInternationalBuild() {
        // On MIUI without the override the live value is used. Otherwise the stored field is
        // returned.
        if (OSUtil.isMiui() && !sOverrideMiuiRegionSetting) {
            return isInternationalBuildInternal();
        }

        return sIsInternationalVersion;
    }

    public static String getRegion() {
        if (OSUtil.isMiui() && !sOverrideMiuiRegionSetting) {
            return getRegionInternal();
        }

        // Off MIUI, or with the override set, a non-empty stored sRegion is used. Otherwise the
        // live lookup runs.
        return !TextUtils.isEmpty(sRegion) ? sRegion : getRegionInternal();
    }

    public static void setOverrideMiuiRegionSetting(boolean override) {
        sOverrideMiuiRegionSetting = override;
    }

    /**
     * Ignores isMiui and the override flag, so this is the live lookup every time.
     */
    public static String getSystemRegion() {
        return getRegionInternal();
    }
    /**
     * isOTChannelRegion
     */
    public static boolean isOTChannelRegion(String channelCode) {
        if (!StringUtils.isNotEmpty(channelCode)) {
            getRegion();
        }
        return false;
    }
}
