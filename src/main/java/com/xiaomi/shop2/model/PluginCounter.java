package com.xiaomi.shop2.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The user-centre counter's entry for one plugin: the tip text to show by its entry and whether
 * to show the red dot.
 */
public class PluginCounter {
    @JSONField(name = "plugin_id")
    public String mPluginId;

    @JSONField(name = "plugin_tip")
    public String mPluginTip;

    @JSONField(name = "show_point")
    public boolean mShowPoint;
}
