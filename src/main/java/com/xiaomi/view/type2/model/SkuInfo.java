/*
 * One SKU's id, current and original price strings, button text and action.
 */
package com.xiaomi.view.type2.model;

import com.xiaomi.view.type.model.HomeAction;

public class SkuInfo {
    public String goods_id;
    public String goods_price;
    public String goods_org_price;
    public String btn_txt;
    public HomeAction action;
}
