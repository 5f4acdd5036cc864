/*
 * Shared constants for card sharing: integer codes per share channel, content type strings, a URL
 * flag and two title texts.
 */
package com.xiaomi.shop.cardshare.utils;

public class ConstantCard {
    /**
     * Channel codes are distinct values from 0 to 10. SMS is 7 even though it is declared last, so
     * match on the constant rather than on declaration order.
     */
    public static final int SHARE_TYPE_WEIBO = 0;
    public static final int SHARE_TYPE_WX = 1;
    public static final int SHARE_TYPE_WX_TIMELINE = 2;
    public static final int SHARE_TYPE_COPY_URL = 3;
    public static final int SHARE_TYPE_QQ = 4;
    public static final int SHARE_TYPE_QZONE = 5;
    public static final int SHARE_TYPE_COPY_CONTENT = 6;
    public static final int SHARE_TYPE_POSTER = 8;// 海报
    public static final int SHARE_TYPE_SAVEIMAGE = 9;//保存图片
    public static final int SHARE_TYPE_WX_MINPROGRAM = 10;//微信小程序
    public static final int SHARE_TYPE_SMS = 7; //短信分享


    public static final String TYPE_GOODS = "product";
    public static final String TYPE_ACTIVITY = "activity";
    public static final String TYPE_NEWS = "news";
    public static final String TYPE_PUBLIC_TEST = "public_test";

    public static final String URL_FLAG = "card_goods";

    public final static String SHARE_TITLE_CARD = "分享卡片给好友吧";
    public final static String SHARE_TITLE_POST = "分享海报给好友吧";

}
