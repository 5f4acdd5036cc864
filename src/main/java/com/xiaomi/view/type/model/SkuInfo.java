/*
 * Holds one product's id, its price strings, button text and the action it triggers.
 */
package com.xiaomi.view.type.model;

public class SkuInfo{
    public HomeAction action;
    public String btn_txt;
    public String goods_id;
    public String goods_org_price;
    public String goods_price;
}
