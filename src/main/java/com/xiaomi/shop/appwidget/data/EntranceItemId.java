/*
 * Groups three public integer ids for one entrance item, set directly.
 */
package com.xiaomi.shop.appwidget.data;

public class EntranceItemId {
    public int itemLayoutId;
    public int itemImgId;
    public int itemTextId;
}
