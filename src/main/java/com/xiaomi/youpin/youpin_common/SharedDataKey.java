/*
 * Holds the shared-data key strings that StoreApiProvider's setSharedValue and getSharedValue
 * accept.
 */
package com.xiaomi.youpin.youpin_common;

/**
 * 业务数据统一key
 */
public class SharedDataKey {

    // 服务页数据
    public static final String SERVICE = "service";

    // 人机验证
    public static final String HUMAN_VERIFY = "human_verify";

    // 触屏客服
    public static final String MISHOP_KEFU = "mishop_kefu";

    // 云店触屏客服
    public static final String PHONE_MISHOP_KEFU = "phone_mishop_kefu";

    // 小程序基础配置
    public static final String CONFIG = "config";

    //weex前缀下不支持的组件列表
    public static final String WEEX_DISABLE = "weex_disable";

    /**
     * Has no members or retention policy; it only tags key parameters.
     */
    public @interface Type {
    }

}
