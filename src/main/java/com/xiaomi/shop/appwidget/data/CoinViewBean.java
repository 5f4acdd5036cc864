/*
 * Holds five integer ids for one coin view; the constructor takes them in field order.
 */
package com.xiaomi.shop.appwidget.data;

public class CoinViewBean {
    public int rootId;
    public int imageId;
    public int titleId;
    public int iconId;
    public int subId;

    public CoinViewBean(int rootId, int imageId, int titleId, int iconId, int subId) {
        this.rootId = rootId;
        this.imageId = imageId;
        this.titleId = titleId;
        this.iconId = iconId;
        this.subId = subId;
    }
}
