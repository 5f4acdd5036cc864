/*
 * JSON model: tab_bg gives the tab background URL and tab_config gives the ordered tab entries.
 */
package com.xiaomi.shop2.homepage.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class MainTabConfigInfo {
    
    @JSONField(name = "tab_bg")
    public String mBgUrl;

    @JSONField(name = "tab_config")
    public ArrayList<MainTabConfigItemInfo> mItemInfos;
}
