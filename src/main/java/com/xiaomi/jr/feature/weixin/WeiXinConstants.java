package com.xiaomi.jr.feature.weixin;

/**
 * Key names for WeiXin mini-program launch parameters.
 */
public class WeiXinConstants {
    /**
     * WeiXin mini-program user name
     */
    public static final String USER_NAME = "userName";
    /**
     * WeiXin mini-program page path
     */
    public static final String PATH = "path";
    /**
     * WeiXin mini-program type
     */
    public static final String TYPE = "type";
}
