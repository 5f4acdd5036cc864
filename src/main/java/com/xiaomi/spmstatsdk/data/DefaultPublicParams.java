/*
 * Builds a new map of common key-value fields on every call: identifiers that need a context and
 * the app version when a context is given, fixed device, OS and app fields from CommonUtil and
 * OneIdUtil, the app channel, and last any dynamic fields from the provider registered on
 * SpmStatManager. A fresh HashMap is returned each time, so callers can change it without
 * affecting later calls.
 */
package com.xiaomi.spmstatsdk.data;

import android.content.Context;
import android.util.Log;

import com.xiaomi.spmstatsdk.SpmStatManager;
import com.xiaomi.spmstatsdk.oneId.OneIdUtil;
import com.xiaomi.spmstatsdk.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public class DefaultPublicParams {

    public static HashMap<String,String> getDefaultPublicParams(Context context) {

        HashMap<String,String> pubParams = new HashMap<>();

        // With a null context the five context-based keys are simply absent from the map, while
        // every field below is still added.
        if (null != context) {

            pubParams.put("network", OneIdUtil.getNetworkInfo(context.getApplicationContext()));//network type
            Log.d("OneIdUtil", "NETWORK === " + OneIdUtil.getNetworkInfo(context.getApplicationContext()));
            pubParams.put("device_id",  CommonUtil.getOaid(context.getApplicationContext()));// 设备唯一标识，采用OAID
            pubParams.put("app_version", CommonUtil.getAppVersion(context.getApplicationContext()));//app version
            pubParams.put("oaid", OneIdUtil.getOaid(context.getApplicationContext()));//OAID 移动安全联盟标识
            pubParams.put("android_id", OneIdUtil.getAndroidId(context.getApplicationContext()));//ANDROID_ID
        }

        pubParams.put("device_name",CommonUtil.getDeviceName());
        pubParams.put("os_name",CommonUtil.getOsName());
        pubParams.put("os_version",CommonUtil.getOsVersion());
        pubParams.put("vendor_name",CommonUtil.getVendorName());
        pubParams.put("vendor_version", CommonUtil.getVendorVersion());// vendor version
        pubParams.put("app_name",CommonUtil.getAppName());

        pubParams.put("instance_id", OneIdUtil.getInstanceId());//app实例码
        pubParams.put("mfrs", OneIdUtil.getMfrs());//厂商
        pubParams.put("model", OneIdUtil.getModel());//机型
        pubParams.put("platform", OneIdUtil.getPlatform());//平台
        pubParams.put("miui", OneIdUtil.getMiui());//miui版本
        pubParams.put("os_ver", OneIdUtil.getOs_ver());//os版本
        pubParams.put("market_name", OneIdUtil.getMarketName());//市场名称

        // 填充渠道
        String version_channel = OneIdUtil.getAppChannel();
        pubParams.put("channel", version_channel);//渠道标签

        //追加动态参数
        if(SpmStatManager.getInstance().getDynamicParamsProvider() != null) {
            Map<String, String> dynamicParams = SpmStatManager.getInstance().getDynamicParamsProvider().getDynamicPublicParams();
            if (dynamicParams != null && !dynamicParams.isEmpty()) {
                // Dynamic values are merged last, so any key the provider returns replaces the
                // default one; for example a returned "channel" entry overrides the channel set
                // above. A null or empty result adds nothing.
                pubParams.putAll(dynamicParams);
            }
        }

        return pubParams;
    }
}
