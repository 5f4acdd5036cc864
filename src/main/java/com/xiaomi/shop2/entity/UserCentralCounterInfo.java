package com.xiaomi.shop2.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.xiaomi.shop2.model.BaseUserCentralCounterInfo;

/**
 * The user/counter answer as the bottom tabs read it: the total shown on the user-centre tab.
 */
public class UserCentralCounterInfo extends BaseUserCentralCounterInfo {
    @JSONField(name = "total_count")
    public int mTotalCount;
}
