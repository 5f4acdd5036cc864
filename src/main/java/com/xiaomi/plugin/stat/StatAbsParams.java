/*
 * Base fields shared by the statistics parameter classes, with checks of type against the three
 * type constants.
 */
package com.xiaomi.plugin.stat;

import android.text.TextUtils;

import org.json.JSONObject;

/***
 * Common statistics parameters for native, Weex and React Native pages
 * */
public class StatAbsParams {
    public static final String TYPE_NATIVE = "A";
    public static final String TYPE_WEEX = "W";
    public static final String TYPE_REACT_NATIVE = "RN";
    public String iid;
    public String type;
    public JSONObject jsonObject;
    public String scm;
    public String page;
    public String scmv2;

    /**
     * True only when type equals "W" or "RN"; a null type matches neither constant, so it yields
     * false.
     */
    public boolean isWeexOrRn() {
        return isRn() || isWeex();
    }

    public boolean isWeex() {
        return TextUtils.equals(type, TYPE_WEEX);
    }

    public boolean isRn() {
        return TextUtils.equals(type, TYPE_REACT_NATIVE);
    }

}
