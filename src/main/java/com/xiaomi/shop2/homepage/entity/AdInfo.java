/*
 * Holds an item's dp width and height, id, URL and jump information.
 */
package com.xiaomi.shop2.homepage.entity;

public class AdInfo {

    public int heightInDp;
    public int widthInDp;
    public String id;
    public String url;
    public String jump_info;
}
