/*
 * Shared keys for the sky-wheel grayscale config: the host-less matchConfig endpoint both requests
 * call, the MMKV key for the full response, and group names. The nrt group name doubles as its
 * MMKV key and the JSON array key read back.
 */
package com.xiaomi.shop2.abtest;

public class SkyWheelConstants {

    public static final String DEFAULT_URL_WITHOUT_HOST_PRE = "trade-api.shop.example/mtop/b2csvr/base/gray/matchConfig";
    public static final String SKY_WHEEL_MATCH_CONFIG = "sky_wheel_match_config";

    /**
     * 下述为group名称
     */
    public static final String GROUP_MISHOP_MIRN_PLUGIN_ANDROID = "mishop.mirn.plugin.android"; // android插件的灰度分发
    public static final String GROUP_MISHOP_ANDROID_ABCONFIG = "mishop.android.abconfig"; // android abconfig
    public static final String GROUP_MISHOP_ANDROID_ROUTER_ABCONFIG = "mishop.andriod.router.abconfig"; // 商城andriod的ab路由配置
    public static final String GROUP_MISHOP_ANDROID_NRT_CONFIG = "mishop.android.nrt.config"; // nrt配置

    public static final String GROUP_MISHOP_ANDROID_ACTION2URL_ABCONFIG = "mishop.android.action2url.abconfig"; // PluginId & ActionParams 对应的URL路径配置
}
