/*
 * A public field holder for one gift entry; lists of it pass from AddCartBuilder into AddCartParam
 * unchanged.
 */
package com.xiaomi.shop.lib.addcart;

public class ExtendGift {

    public String parent_item_id;
    public String act_id;
    public String source;
    public String goods_id;
    public String shipment_type;
    public String org_code;
    public int select_num;
    public String group_id;
    public String add_cart_path;
    public boolean isCombo;
    public String combolist;
}
