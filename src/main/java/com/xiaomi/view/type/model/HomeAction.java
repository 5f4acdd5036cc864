package com.xiaomi.view.type.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.xiaomi.mobilestats.bean.SpmStat;
import com.xiaomi.mobilestats.bean.YPDSpmStat;

import java.io.Serializable;

/**
 * What a tap on a home card does: mType says how (plugin, url, ...), mPath where, mExtra is a JSON
 * object of the page's arguments; the stats go out with the tap.
 */
public class HomeAction implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "type")
    public String mType;

    @JSONField(name = "path")
    public String mPath;

    @JSONField(name = "extra")
    public String mExtra;

    @JSONField(name = "log_code")
    public String mLogCode;

    @JSONField(name = "need_login")
    public boolean mIsNeedLogin;

    @JSONField(name = "spm_stat")
    public SpmStat mSpmStat;

    @JSONField(name = "ypd_spm_stat")
    public YPDSpmStat mYPDSpmStat;

    /** An action with neither a type nor a path leads nowhere. */
    public boolean isEmpty() {
        return TextUtils.isEmpty(mType) && TextUtils.isEmpty(mPath);
    }

    public boolean isNeedLogin() {
        return mIsNeedLogin;
    }

    public String toJSONString() {
        return JSON.toJSONString(this);
    }
}
