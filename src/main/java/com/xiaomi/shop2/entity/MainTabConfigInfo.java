/*
 * Tab bar config read from JSON: a background image url under tab_bg and the per-tab entries under
 * tab_config.
 */
package com.xiaomi.shop2.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class MainTabConfigInfo {
    @JSONField(name = "tab_bg")
    public String mBgUrl;

    @JSONField(name = "tab_config")
    public ArrayList<MainTabConfigItemInfo> mItemInfos;
}
