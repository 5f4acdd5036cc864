/*
 * Plain data holder for one category entry: its id, name and icon image.
 */
package com.xiaomi.shop.model;

public class NavCategoryBean {
    public String category_id;
    public String category_name;
    public String img_icon;
}
