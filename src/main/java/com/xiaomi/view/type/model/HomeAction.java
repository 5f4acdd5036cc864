package com.xiaomi.view.type.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.xiaomi.mobilestats.bean.SpmStat;
import com.xiaomi.mobilestats.bean.YPDSpmStat;

/**
 * What a tap on a home card does: the native tabs' action (mType how, mPath where, mExtra a JSON
 * object of the page's arguments) with the stats that go out with the tap.
 */
public class HomeAction extends com.xiaomi.shop2.entity.HomeAction {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "spm_stat")
    public SpmStat mSpmStat;

    @JSONField(name = "ypd_spm_stat")
    public YPDSpmStat mYPDSpmStat;

    public String toJSONString() {
        return JSON.toJSONString(this);
    }
}
