/*
 * Plain data holder for one tab: type, name, icons and a nullable show flag.
 */
package com.xiaomi.shop.model;

public class NavTabBean {
    public String type;
    public Boolean show;
    public String name;
    public String icon_normal;
    public String icon_selected;
}
