/*
 * Gathers facts about the app and the device: the signing certificate digest, a MIUI version
 * label, whether the system build supports web login, the app label, a device-info map or JSON
 * string, debug flags and the distribution channel. Several answers are stored in static fields on
 * first success, so later calls skip the package manager and regex work. Failures are logged and
 * turned into null or false instead of being thrown.
 */
package com.xiaomi.jr.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.miui.supportlite.os.SystemProperties;
import com.xiaomi.jr.common.utils.CypherUtils;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.MenuHelper;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Client extends com.xiaomi.jr.common.Client {

    private static final String TAG = "MiFinanceClient";
    private static String APP_NAME = null;

    /**
     * Hashes the character form of the first signing signature with CypherUtils.makeMd5; any
     * failure, including an empty signature array, returns null.
     */
    public static String getSignatureMd5(Context context){
        String sigString = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature sig = packageInfo.signatures[0];
            sigString = CypherUtils.makeMd5(String.valueOf(sig.toChars()));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "get package info failed. " + e.toString());
        } catch (Exception e) {
            Log.e(TAG, "get package info failed. " + e.toString());
        }
        return sigString;
    }

    private static final Pattern PATTERN_MIUI_STABLE_VERSION =
            Pattern.compile("^V(\\d+.\\d+.\\d+.\\d+).[A-Z]+$");
    private static final Pattern PATTERN_MIUI_V5_STABLE_VERSION =
            Pattern.compile("^[A-Z]+\\d+.\\d+$");

    public static String getMiuiVersion() {
        String prefix = "";
        // Prefix rules are tried in order: an alpha device name wins, then a numeric incremental
        // such as 7.3.2 or 7.3.2-internal gives dev, then a user build gives stable; otherwise the
        // prefix is empty and the result starts with a dash.
        if (SystemProperties.get("ro.product.mod_device", "").endsWith("_alpha")) {
            prefix = "alpha";
        } else if (!TextUtils.isEmpty(Build.VERSION.INCREMENTAL)
                && (Build.VERSION.INCREMENTAL.matches("\\d+.\\d+.\\d+(-internal)?"))) {
            prefix = "dev";
        } else if ("user".equals(Build.TYPE)) {
            prefix = "stable";
        }

        String realVersion = SystemProperties.get("ro.build.version.incremental");

        return prefix + "-" + (null != realVersion ? realVersion : "");
    }

    /**
     * Null means not yet computed; after the first call the answer is kept for the rest of the
     * process.
     */
    private static Boolean IS_SYSTEM_WEBLOGIN_SUPPORTED = null;
    public static boolean isSystemWebloginSupported() {
        if (null == IS_SYSTEM_WEBLOGIN_SUPPORTED) {
            if (!isMiuiSystem()) {
                IS_SYSTEM_WEBLOGIN_SUPPORTED = false;
            } else {
                Matcher m = PATTERN_MIUI_STABLE_VERSION.matcher(Build.VERSION.INCREMENTAL);
                if (m.find()) {
                    try {
                        String versionString = m.group(1);
                        String[] subVersions = versionString.split("\\.");
                        int scope1 = Integer.parseInt(subVersions[0]);
                        int scope2 = Integer.parseInt(subVersions[1]);
                        IS_SYSTEM_WEBLOGIN_SUPPORTED = (scope1 == 8 && scope2 >= 2) || scope1 >= 9;
                    } catch (Exception e) {
                        MifiLog.e(TAG, "Exception thrown - " + e.toString());
                        IS_SYSTEM_WEBLOGIN_SUPPORTED = false;
                    }
                } else {
                    // Builds matching neither pattern count as supported, while a V5-style string
                    // such as JLB22.0 counts as unsupported.
                    IS_SYSTEM_WEBLOGIN_SUPPORTED = !PATTERN_MIUI_V5_STABLE_VERSION
                            .matcher(Build.VERSION.INCREMENTAL).find();
                }
            }
        }

        return IS_SYSTEM_WEBLOGIN_SUPPORTED;
    }

    public static String getApplicationName(Context context) {
        // Only a non-empty label is cached; a null or failed lookup leaves APP_NAME unchanged, so
        // the next call tries again.
        if (TextUtils.isEmpty(APP_NAME)) {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
                String title = (String)(applicationInfo != null ?
                        pm.getApplicationLabel(applicationInfo) : null);
                APP_NAME = title;
            } catch (PackageManager.NameNotFoundException ex) {
                MifiLog.d(TAG, "NameNotFoundException in getApplicationName: " + ex.toString());
            } catch (Exception ex) {
                MifiLog.d(TAG, "Exception in getApplicationName: " + ex.toString());
            }
        }
        return APP_NAME;
    }

    public static String getDeviceInfo(Context context) {
        String jsonStr = null;
        try {
            // Returns null if building the JSON fails.
            jsonStr = (new JSONObject(getDeviceInfoAsMap(context))).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    public static HashMap<String, String> getDeviceInfoAsMap(Context context) {
        HashMap<String, String> params = com.xiaomi.jr.common.Client.getDeviceInfoAsMap(context);
        // Adds sdkVersionCode 1 to the map from the base Client, replacing any value it already
        // held.
        params.put("sdkVersionCode", String.valueOf(1));
        return params;
    }

    public static boolean isSystemDebuggable() {
        return SystemProperties.getInt("ro.debuggable", 0) == 1;
    }

    public static boolean isWebContentDebuggable() {
        // True when app logging is enabled or the system property ro.debuggable is 1.
        return MifiLog.LOG_ENABLED || isSystemDebuggable();
    }

    private static String CHANNEL = null;
    public static String getChannel(Context context) {
        if (TextUtils.isEmpty(CHANNEL)) {
            CHANNEL = MenuHelper.getChannelName(context);
        }
        // An empty channel is not cached, so each call asks MenuHelper again; until a name comes
        // back, the literal __DEFAULT__ is returned.
        return TextUtils.isEmpty(CHANNEL) ? "__DEFAULT__" : CHANNEL;
    }
}
