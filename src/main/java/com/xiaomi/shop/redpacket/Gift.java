/*
 * Holds one prize's text, image, button label and action string, as read by the gift dialog.
 */
package com.xiaomi.shop.redpacket;

import android.text.TextUtils;

public class Gift {

    public String img;
    public String desc;
    public String action_name;
    public String action;
    public String lott_type;
    public String name;
    public boolean is_coupon;
    public String use_desc;
    public String validity;

    /**
     * True only when lott_type is exactly "mili"; null or empty gives false.
     */
    public boolean isMiliType() {
        return !TextUtils.isEmpty(lott_type) && lott_type.equals("mili");
    }
}
