/*
 * A public field holder used for both the extend-service list and the extend-bargain list on
 * AddCartBuilder.
 */
package com.xiaomi.shop.lib.addcart;

public class ExtendService {

    public String parent_item_id;
    public String act_id;
    public String source;
    public String service_goods_id;
    public String add_cart_path;
    public boolean isCombo;
    public String combolist;
}
