/*
 * Plain holder for an ad's id, its size in dp, a url and jump info.
 */
package com.xiaomi.shop2.entity;

public class AdInfo {
    public String id;
    public int heightInDp;
    public int widthInDp;
    public String url;
    public String jump_info;
}
