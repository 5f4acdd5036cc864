/*
 * One category entry bound by fastjson: image url, name, an action, and a category_title key that
 * CategoryInfo also uses.
 */
package com.xiaomi.shop2.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class CategoryItem {
    @JSONField(name = "img_url")
    public String mImageUrl;

    @JSONField(name = "category_name")
    public String mCategoryName;

    @JSONField(name = "action")
    public HomeAction mAction;

    @JSONField(name = "category_title")
    public String mCategoryTitle;
}
