/*
 * Holds the share-way codes returned by ShareContent.getShareWay, plus the app id strings for the
 * share platforms.
 */
package com.xiaomi.shop2.share;

/**
 * 分享
 *
 */
public class ShareConstants {

    /**
     * The distinct codes 1 to 4 separate text, picture, web page and music content.
     */
    public static final int SHARE_WAY_TEXT      = 1;

    public static final int SHARE_WAY_PIC       = 2;

    public static final int SHARE_WAY_WEBPAGE   = 3;

    public static final int SHARE_WAY_MUSIC     = 4;

    public static final String QQ_APP_ID        = "YOUR_QQ_APP_ID";

    public static final String WEIBO_APP_ID     = "YOUR_WEIBO_APP_ID";

    public static final String WECHAT_APP_ID    = "YOUR_WECHAT_APP_ID";

    /**
     * 调试版 appId
     */
    public static final String DEBUG_WECHAT_APP_ID = "YOUR_DEBUG_WECHAT_APP_ID";
}
