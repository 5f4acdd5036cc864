/*
 * Describes a failed add-to-cart: an error code with a description, plus an optional network error
 * from Volley. It can also carry the activity info of the item and a per-child activity map for
 * combos.
 */
package com.xiaomi.shop.lib.addcart;

import com.android.volley.VolleyError;

import java.util.HashMap;

public class AddCartError {
    //网络不给力
    public static final int ERROR_NETWORK = 1;

    //shop服务异常
    public static final int ERROR_SHOP_API = 2;

    //登录
    public static final int ERROR_NEED_LOGIN = 3;

    //未知错误
    public static final int ERROR_UNKNOWN = 4;

    //用户取消
    public static final int ERROR_CANCELED = 5;

    //bigtap错误
    public static final int ERROR_BIGTAP_NOT_FOUND = 10;
    public static final int ERROR_BIGTAP_NOT_REGIST = 11;
    public static final int ERROR_BIGTAP_NOT_START = 12;
    public static final int ERROR_BIGTAP_SELL_OUT = 13;
    public static final int ERROR_BIGTAP_END = 14;
    public static final int ERROR_BIGTAP_MAX = 15;
    public static final int ERROR_BIGTAP_STATUS = 16;

    private int mCode;
    private String mDesc;

    private HdInfo mHdInfo;
    /**
     * Same shape as the output of HdInfo.parseComboHdInfo: a goods id mapped to its info. It is
     * null unless set.
     */
    private HashMap<String, HdInfo> mChildHdInfoMap;
    /**
     * Set separately from the constructor; it stays null unless setVolleyError is called.
     */
    private VolleyError mVolleyError;


    public AddCartError(int code, String desc) {
        mCode = code;
        mDesc = desc;
    }

    public void setVolleyError(VolleyError volleyError) {
        this.mVolleyError = volleyError;
    }

    public VolleyError getVolleyError() {
        return mVolleyError;
    }

    public int getCode() {
        return mCode;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setHdInfo(HdInfo hdInfo) {
        this.mHdInfo = hdInfo;
    }

    public HdInfo getHdInfo() {
        return mHdInfo;
    }

    public void setChildHdInfoMap(HashMap<String, HdInfo> childHdInfoMap) {
        this.mChildHdInfoMap = childHdInfoMap;
    }

    public HashMap<String, HdInfo> getChildHdInfoMap() {
        return mChildHdInfoMap;
    }

    /**
     * True for codes 10 through 16 inclusive, so 13 is true and 5 is false. Any new bigtap code
     * must stay inside this range.
     */
    public boolean isBigtapError() {
        return mCode >= ERROR_BIGTAP_NOT_FOUND && mCode <= ERROR_BIGTAP_STATUS;
    }
}
