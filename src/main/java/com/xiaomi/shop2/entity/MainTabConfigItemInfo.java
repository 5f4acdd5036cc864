/*
 * One tab's config read from JSON: its name, normal and selected icon urls, a type string and a
 * show flag, with a toString that prints every field.
 */
package com.xiaomi.shop2.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class MainTabConfigItemInfo {

    @JSONField(name = "name")
    public String mName;

    @JSONField(name = "icon_normal")
    public String mIconNUrl;

    @JSONField(name = "icon_selected")
    public String mIconPUrl;

    @JSONField(name = "type")
    public String mType;

    /**
     * A missing show key leaves this false.
     */
    @JSONField(name = "show")
    public boolean mIsShow;

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, e.g. mName='null'.
        return "MainTabConfig{" +
                "mName='" + mName + '\'' +
                ", mIconNUrl='" + mIconNUrl + '\'' +
                ", mIconPUrl='" + mIconPUrl + '\'' +
                ", mType='" + mType + '\'' +
                ", mIsShow=" + mIsShow +
                '}';
    }
}
