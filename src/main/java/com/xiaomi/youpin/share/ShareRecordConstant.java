/*
 * Holds fixed string constants for share records in two groups, page values and area values, with
 * no logic or state.
 */
package com.xiaomi.youpin.share;

public class ShareRecordConstant {
    /**
     * Page values are mixed-case words, except the fission value, which is wrapped in dollar signs
     * and ends with an underscore.
     */
    public static final String PAGE_SHARE = "Share";
    public static final String PAGE_POSTER = "PosterShare";
    public static final String PAGE_SCREENSHOT = "ScreenshotShare";
    public static final String PAGE_APP = "ShareApp";
    public static final String PAGE_FISSION = "$Fission$_";


    /**
     * Area values are short lowercase keys and are kept apart from the page values above.
     */
    public static final String AREA_SAVE = "save";//保存海报
    public static final String AREA_WECHAT = "wechat_friend";//微信群分享
    public static final String AREA_WXCIRLCE = "moments";//微信朋友圈
    public static final String AREA_WECHAT_PASTE = "wechat_paste";//微信粘贴复制
    public static final String AREA_WEIBO = "weibo";//微博
    public static final String AREA_COPY_URL = "copy";
    public static final String AREA_POSTER = "poster";
}
