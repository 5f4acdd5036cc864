package com.xiaomi.shop2.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/** What a tap on a card of the native tabs does: mType how, mPath where. */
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

    /** An action with neither a type nor a path leads nowhere. */
    public boolean isEmpty() {
        return TextUtils.isEmpty(mType) && TextUtils.isEmpty(mPath);
    }

    public boolean isNeedLogin() {
        return mIsNeedLogin;
    }
}
