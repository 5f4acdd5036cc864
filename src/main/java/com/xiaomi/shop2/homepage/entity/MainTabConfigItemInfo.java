/*
 * One tab entry read from the JSON keys name, icon_normal, icon_selected, type and show.
 * MainFragmentConfigHelper keeps it only if its type is a known tab type and show is true.
 */
package com.xiaomi.shop2.homepage.entity;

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
    
    @JSONField(name = "show")
    public boolean mIsShow;

    /**
     * Prints all five fields, which is useful when logging a parsed entry.
     */
    @Override
    public String toString() {
        return "MainTabConfig{" +
                "mName='" + mName + '\'' +
                ", mIconNUrl='" + mIconNUrl + '\'' +
                ", mIconPUrl='" + mIconPUrl + '\'' +
                ", mType='" + mType + '\'' +
                ", mIsShow=" + mIsShow +
                '}';
    }
}
