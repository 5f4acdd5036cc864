package com.xiaomi.shop2.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The counts of user/counter that every page reads: the unread message count.
 */
public class BaseUserCentralCounterInfo {
    @JSONField(name = "msg_count")
    public int mMsgCount;
}
