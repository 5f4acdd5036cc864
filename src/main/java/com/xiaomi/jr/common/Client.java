package com.xiaomi.jr.common;

import android.content.Context;
import android.os.Build;

import com.xiaomi.jr.common.utils.MiuiClient;

import java.util.HashMap;

/**
 * The module's device facts as its shell's and verification's requests send them: the facts of
 * {@link com.xiaomi.jr.common.utils.Client}, whether the system is the maker's OS, and the device
 * info map. The IMEI is kept from apps here, so it comes back as null.
 */
public class Client extends com.xiaomi.jr.common.utils.Client {

    public static boolean isMiuiSystem() {
        return MiuiClient.isMiuiSystem();
    }

    public static String getImei(Context context) {
        return null;
    }

    public static HashMap<String, String> getDeviceInfoAsMap(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("model", Build.MODEL);
        params.put("marketName", getDeviceMarketName());
        params.put("androidVersion", Build.VERSION.RELEASE);
        params.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
        params.put("miuiVersion", MiuiClient.getMiuiVersionName());
        params.put("cpuAbi", getCpuAbi());
        params.put("language", getLanguage());
        params.put("country", getCountry());
        params.put("deviceId", getDeviceIdMd5(context));
        return params;
    }
}
