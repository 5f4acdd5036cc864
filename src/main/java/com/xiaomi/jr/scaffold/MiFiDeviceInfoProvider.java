/*
 * Builds a string map of app, device and environment attributes. Values that are fixed for the
 * process are computed once into a static cache. These include package and version, build fields,
 * identifiers and total memory. Each getDeviceInfo call copies that cache and adds values that can
 * change: network, push registration, notification permission, personalization, language, country
 * and MIUI version. Working on a copy keeps per-call values out of the shared cache.
 */
package com.xiaomi.jr.scaffold;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import androidx.annotation.NonNull;

import com.xiaomi.accountsdk.hasheddeviceidlib.HashedDeviceIdUtil;
import com.xiaomi.jr.common.CustomizedSnippets;
import com.xiaomi.jr.common.IDeviceInfoProvider;
import com.xiaomi.jr.common.utils.AppUtils;
import com.xiaomi.jr.common.utils.Client;
import com.xiaomi.jr.common.utils.DeviceHelper;
import com.xiaomi.jr.common.utils.MiuiClient;
import com.xiaomi.jr.common.utils.NetworkUtils;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.permission.PermissionUtil;

import java.util.HashMap;
import java.util.Map;

public class MiFiDeviceInfoProvider implements IDeviceInfoProvider {
    /**
     * Null until the first getImmutableDeviceInfoAsMap call, after which it is reused for the rest
     * of the process.
     */
    private static HashMap<String, String> sDeviceInfo;

    @Override
    public Map<String, String> getDeviceInfo(Context context) {
        // Copying the cached map lets the dynamic keys below be added without writing them into
        // sDeviceInfo.
        HashMap<String, String> map = new HashMap<>(getImmutableDeviceInfoAsMap(context));
        map.put("deviceIdMd5", Client.getDeviceIdMd5(context));
        map.put("ssid", Client.getSSID(context));
        map.put("bssid", Client.getBSSID(context));
        map.put("networkType", NetworkUtils.getNetworkClass(context));
        map.put("regId", Client.getPushRegId());
        map.put("notificationEnabled", String.valueOf(PermissionUtil.isNotificationEnabled(context)));
        if (context != null) {
            // Stored inverted: with the default personalization value of true, this puts "false".
            map.put("nonPersonalized", String.valueOf(!PersonalizationPref.get(context)));
        }
        map.put("language", Client.getLanguage());
        map.put("country", Client.getCountry());

        // On non-MIUI systems the key is left out entirely, rather than set to an empty value.
        if (MiuiClient.isMiuiSystem()) {
            map.put("miuiVersionName", MiuiClient.getMiuiVersionName());
        }

        return map;
    }

    // 在App生命周期内不会发生变化的数据放在这里
    private static HashMap<String, String> getImmutableDeviceInfoAsMap(@NonNull Context context) {
        // Only the first call builds the map. Later calls return the same cached object, whatever
        // context they pass.
        if (sDeviceInfo == null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("app", context.getPackageName());
            // Always the string "1".
            map.put("system", String.valueOf(1));
            map.put("versionCode", String.valueOf(AppUtils.getVersionCode(context)));
            map.put("versionName", AppUtils.getVersionName(context));
            // The hook's return value is cast to String, so any other non-null type would throw
            // ClassCastException here.
            map.put("channel", (String) CustomizedSnippets.invoke(101, context));

            map.put("model", Build.MODEL);
            map.put("device", Build.DEVICE);
            map.put("brand", Build.BRAND);
            map.put("isMiui", String.valueOf(MiuiClient.isMiuiSystem()));
            map.put("isTablet", String.valueOf(DeviceHelper.IS_TABLET));
            map.put("incremental", Build.VERSION.INCREMENTAL);
            map.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
            map.put("release", Build.VERSION.RELEASE);

            map.put("androidId", Client.getAndroidId(context));
            map.put("oaid", Client.getOAID(context));
            map.put("serial", Client.getSerial());
            map.put("sessionId", Client.getSessionId());

            map.put("patchId", String.valueOf(Client.getPatchId(context)));
            map.put("cpuAbi", Client.getCpuAbi());

            // The global policy is set up from the context before a HashedDeviceIdUtil is created
            // and queried.
            HashedDeviceIdUtil.GlobalConfig.getInstance().setupPolicy(context);
            map.put("passportDeviceId", new HashedDeviceIdUtil(context).getHashedDeviceIdNoThrow());

            // The hook receives the live map before it is cached. Anything it adds or changes
            // therefore persists in sDeviceInfo for the process.
            CustomizedSnippets.invoke(1, map);

            map.put("totalMem", String.valueOf(Utils.getTotalMem()));

            sDeviceInfo = map;
        }
        return sDeviceInfo;
    }

    // 动态数据放在这里
    private static void addLocationParams(Context context, @NonNull Map<String, String> map) {
        // The map is only touched when a location is available. Coordinates are added as decimal
        // strings.
        Location location = Utils.getLocation(context);
        if (location != null) {
            map.put("longitude", String.valueOf(location.getLongitude()));
            map.put("latitude", String.valueOf(location.getLatitude()));
        }
    }

}
