/*
 * Builds a map of device and app attributes: the package name, build fields, identifiers and
 * network class. It serves as a ready-made provider that can be registered with DeviceInfoHelper.
 */
package com.xiaomi.jr.common.utils;

import android.content.Context;
import android.os.Build;

import com.xiaomi.jr.common.IDeviceInfoProvider;

import java.util.HashMap;
import java.util.Map;

public class DefaultDeviceInfoProvider implements IDeviceInfoProvider {
    @Override
    public Map<String, String> getDeviceInfo(Context context) {
        // A new map is built on every call, so callers may change the result without affecting
        // later calls.
        HashMap<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("app", context.getPackageName());
        deviceInfo.put("system", String.valueOf(1)); //1 表示Android系统
        deviceInfo.put("model", Build.MODEL);
        deviceInfo.put("device", android.os.Build.DEVICE);
        deviceInfo.put("brand", Build.BRAND);
        deviceInfo.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        deviceInfo.put("release", Build.VERSION.RELEASE);
        // These values come from Client and NetworkUtils helpers, and HashMap accepts whatever
        // they return, including null.
        deviceInfo.put("androidId", Client.getAndroidId(context));
        deviceInfo.put("oaid", Client.getOAID(context));
        deviceInfo.put("serial", Client.getSerial());
        deviceInfo.put("cpuAbi", Client.getCpuAbi());
        deviceInfo.put("networkType", NetworkUtils.getNetworkClass(context));
        return deviceInfo;
    }
}
