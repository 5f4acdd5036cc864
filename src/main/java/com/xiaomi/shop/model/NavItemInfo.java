/*
 * Plain data holder for a navigation item's title, images and view type.
 */
package com.xiaomi.shop.model;

public class NavItemInfo {
    public String titleName;
    public String imgUrl;
    public String selectedImgUrl;
    public String viewType;
}
