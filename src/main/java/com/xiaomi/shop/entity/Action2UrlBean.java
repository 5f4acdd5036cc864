/*
 * Pairs a name with a grayscale Action taken from RnRouterBean.
 */
package com.xiaomi.shop.entity;

public class Action2UrlBean {
    public String name;
    public RnRouterBean.GrayscaleConfig.Data.Action value;

}
