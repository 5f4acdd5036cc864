package com.xiaomi.mobilestats.post.entity;

/**
 * Every string field starts as an empty string rather than null, and appVersionCode starts at -1,
 * so a field that is never filled still holds a defined value.
 */
public class MobileInfo {
    /**
     * 系统
     */
    public String OSVersion = "";
    public String OSSysVersion = "";
    /**
     * 手机型号
     */
    public String phoneModel = "";

    /**
     * 设备IMEI码
     */
    public String deviceId = "";

    /**
     * 设备mac地址
     */
    public String macID = "";

    /**
     * Mac cuid
     */
    public String CUID = "";

    /**
     * network code
     */
    public String networkOperator = "";

    /**
     * 客户端渠道
     */
    public String appChannel = "";

    /**
     * appkey 一个 App 一个，是分配的固定 id
     */
    public String appKey = "";

    /**
     * App 的版本 code 值
     */
    public int appVersionCode = -1;

    /**
     * App 版本名称
     */
    public String appVersionName = "";

    /**
     * GPS 定位设置开关
     */
    public String gpsLocationSetting = "";

    /**
     * wifi 定位设置开关
     */
    public String wifiLocationSetting = "";

    /**
     * 网络类型
     */
    public String linkedWay = "";

    /**
     * sessionID，App 打开结束，一次视为一个 session
     */
    public String sessionId = "";

    /**
     * packagename，App 包名
     */
    public String package_name = "";

    public String imei = "";

    public String oaid = "";

    public String clientId = "";
}
