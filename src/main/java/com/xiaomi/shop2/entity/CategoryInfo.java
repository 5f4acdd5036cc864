/*
 * Fastjson maps a category's category_title and its items array into these fields.
 */
package com.xiaomi.shop2.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class CategoryInfo {
    @JSONField(name = "category_title")
    public String mTitle;

    @JSONField(name = "items")
    public ArrayList<CategoryItem> mItems;
}
