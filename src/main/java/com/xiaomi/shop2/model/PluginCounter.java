package com.xiaomi.shop2.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One plugin's badge in the user/counter answer: its tip text and whether a red point shows.
 */
public class PluginCounter {
    @JSONField(name = "plugin_id")
    public String mPluginId;

    @JSONField(name = "plugin_tip")
    public String mPluginTip;

    @JSONField(name = "show_point")
    public boolean mShowPoint;
}
