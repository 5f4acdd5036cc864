package com.xiaomi.shop2.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * The user/counter answer: unread messages and the plugins' badges.
 */
public class BaseUserCentralCounterInfo {
    @JSONField(name = "msg_count")
    public int mMsgCount;

    @JSONField(name = "count_plugin_info")
    public ArrayList<PluginCounter> mCountPluginInfo;
}
