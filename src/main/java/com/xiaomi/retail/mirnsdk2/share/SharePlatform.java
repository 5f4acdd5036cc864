/*
 * Enumerates share targets, each with the integer code the React Native side sends, and maps a
 * code back to its constant.
 */
package com.xiaomi.retail.mirnsdk2.share;

public enum SharePlatform {
    UNKNOWN(-1), WX(0), WXTimeline(1), QQ(2), QQZone(3), Weibo(4);
    private final int type;

    SharePlatform(int type) {
        this.type = type;
    }

    /**
     * Compares the code against each constant in turn; for example from(4) gives Weibo, while
     * from(7) and from(-1) both give UNKNOWN.
     */
    public static SharePlatform from(int i) {
        return i == SharePlatform.WX.getType() ? SharePlatform.WX :
                i == SharePlatform.WXTimeline.getType() ? SharePlatform.WXTimeline :
                        i == SharePlatform.QQ.getType() ? SharePlatform.QQ :
                                i == SharePlatform.QQZone.getType() ? SharePlatform.QQZone :
                                        i == SharePlatform.Weibo.getType() ? SharePlatform.Weibo :
                                                SharePlatform.UNKNOWN;
    }

    public int getType() {
        return type;
    }
}
