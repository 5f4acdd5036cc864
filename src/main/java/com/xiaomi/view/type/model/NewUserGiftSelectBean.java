/*
 * Holds a status code, a success flag and the remain_ts value as a long. The class is
 * Serializable, so instances can pass through Java serialization.
 */
package com.xiaomi.view.type.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class NewUserGiftSelectBean implements Serializable {

    @JSONField(name = "status")
    public int mStatus;

    @JSONField(name = "success")
    public boolean mSuccess;

    @JSONField(name = "remain_ts")
    public long mRemainTime;
}
