/*
 * Holds three integer ids describing one bottom button view.
 */
package com.xiaomi.shop.appwidget.data;

public class BottomButtonBean {
    public int rootId;
    public int iconId;
    public int titleId;

    /**
     * Arguments come as root, title, icon, which differs from the field order.
     */
    public BottomButtonBean(int rootId, int titleId, int iconId) {
        this.rootId = rootId;
        this.titleId = titleId;
        this.iconId = iconId;
    }
}
