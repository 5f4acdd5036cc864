/*
 * Carries the bottom tab position a click refers to; BOTTOM_TAB_MINE names position 4.
 */
package com.xiaomi.shop.home.view.type;

public class BottomTabClickBean {
    public int bottomPosition;
    public static final int BOTTOM_TAB_MINE = 4;//跳转到我的页面
    public BottomTabClickBean(int bottomPosition) {
        this.bottomPosition = bottomPosition;
    }
}
