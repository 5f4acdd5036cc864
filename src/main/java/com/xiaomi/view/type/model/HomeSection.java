/*
 * Data holder that fastjson fills from JSON. Annotated fields take the key named in their
 * annotation, and the other public fields are matched by their Java names. mBody and mStudentBody
 * both hold a HomeSectionBody.
 */
package com.xiaomi.view.type.model;

import android.os.SystemClock;

import com.alibaba.fastjson.annotation.JSONField;
import com.xiaomi.mobilestats.bean.SpmStat;

import java.io.Serializable;

public class HomeSection extends MainDataBean implements Serializable {

    private static final long serialVersionUID = -3372080242742705442L;

    @JSONField(name = "action")
    public HomeAction mAction;

    public String mHdChannelId;

    @JSONField(name = "body")
    public HomeSectionBody mBody;

    public HomeSectionBody mStudentBody;

    @JSONField(name = "components_name")
    public String mComponentName;

    public String mSpmB;

    @JSONField(name = "group_id")
    public String mGroupId;

    /**
     * Set from the since-boot millisecond clock whenever the object is constructed, including by
     * fastjson. Java deserialization restores the saved value instead of running this initializer.
     */
    public long mLocalResponseTime = SystemClock.elapsedRealtime();

    public Object mTag;

    @JSONField(name = "view_type")
    public String mViewType;

    public boolean full_show;

    public HomeAction right_bar_action;

    public MineLibCounterBean mDynamicData;

    /**
     * 用户信息
     */
    public MineBean.Info mInfo;

    public String is_show;

    public String stat;

    public SpmStat spm_stat;

    public String block_id;
}
