/*
 * Maps service ids (sid strings) to the cookie domains their tokens belong to, and holds the
 * intent actions and extra keys for a login flow in WXLoginIntentConstant. getDomainBySid is the
 * single lookup, and for SID_MICS it calls getCurMicsDomain, which reads a host preference on each
 * call, so that one result can differ between calls. An empty, null or unknown sid yields an empty
 * string rather than an exception.
 */
package com.xiaomi.youpin.youpin_common.login;

import android.text.TextUtils;

import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.log.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoginConstant {

    public static final String ACCOUNT_TYPE_MI = "com.xiaomi";

    public static final String SID = "sid";
    public static final String SID_MI_ESHOPM = "mi_eshopm_go";
    public static final String SID_ESHOP_MOBILE = "eshopmobile";
    public static final String SID_MIOT_STORE = "miotstore";
    public static final String SID_MI_HUODONG = "mi_huodong";
    public static final String SID_XIAOMI_HOME = "xiaomihome";  //iot相关的sid
    public static final String SID_XIAOMI_IO = "xiaomiio";  //iot相关的sid
    public static final String SID_PASSPORT_API = "passportapi";
    public static final String SID_RECHARGE_WEB = "recharge-web";  //充值相关的sid
    public static final String SID_MICS = "ypsupport2";
    public static final String SID_XIAO_QIANG = "xiaoqiang";

    public static final String COOKIE_DOMAIN_MI_ESHOPM = "m.mi.com";
    public static final String COOKIE_DOMAIN_ESHOP_MOBILE = "api.m.mi.com";
    public static final String COOKIE_DOMAIN_MIOT_STORE = "shopapi.io.mi.com";
    public static final String COOKIE_DOMAIN_MI_SHOP_TEST = "test-trade-api.retail.mi.com";
    public static final String COOKIE_DOMAIN_MI_SHOP_PRE= "pre-trade-api.retail.mi.com";
    public static final String COOKIE_DOMAIN_MI_SHOP_RELEASE = "trade-api.retail.mi.com";
    public static final String COOKIE_DOMAIN_MI_HUODONG = ".huodong.mi.com";
    public static final String COOKIE_DOMAIN_MI_SHOP = ".retail.mi.com";
    public static final String COOKIE_DOMAIN_MI_YOUPIN = ".youpin.mi.com";
    public static final String COOKIE_DOMAIN_MI_YOUPIN_M = ".m.youpin.mi.com";
    public static final String COOKIE_DOMAIN_XIAOMI_HOME = ".home.mi.com";
    public static final String COOKIE_DOMAIN_XIAOMI_IO = ".io.mi.com";
    public static final String COOKIE_DOMAIN_DORLENO = ".dorleno.com";
    public static final String COOKIE_DOMAIN_PASSPORT_API = "account.xiaomi.com";
    public static final String COOKIE_DOMAIN_RECHARGE_WEB = "web.recharge.pay.xiaomi.com";
    public static final String COOKIE_DOMAIN_MICS = "ypsupport2.kefu.mi.com";
    public static final String COOKIE_DOMAIN_MICS_TEST = "ypsupport2.kefu.test.mi.com";
    public static final String COOKIE_DOMAIN_XIAO_QIANG = "api.gorouter.info";

    /**
     * SOURCE retention means this marker is dropped at compile time, and it has no members, so
     * nothing checks sid values at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SidType {

    }

    public static String getCurMicsDomain(){
        // The preference is cast to boolean, so it must be stored as a Boolean under this key;
        // when it is unset the default false selects the production domain.
        final boolean isTestEnv = (boolean) XmPluginHostApi.instance().getPreferenceValue("isKefuTestEnv", false);
        return isTestEnv ? COOKIE_DOMAIN_MICS_TEST : COOKIE_DOMAIN_MICS;
    }

    /**
     * For example, "miotstore" returns "shopapi.io.mi.com". Values with a leading dot, such as
     * ".io.mi.com", cover every subdomain when used as a cookie domain.
     */
    public static String getDomainBySid(String sid) {
        if (TextUtils.isEmpty(sid)) {
            // The empty sid is reported but not thrown, so callers must expect the empty string.
            LogUtils.postCatchedException(new Throwable("sid is empty!"));
            return "";
        }

        // The String switch compares with equals, and the emptiness check above already rules out
        // null, which would otherwise throw here.
        switch (sid) {
            case SID_MI_ESHOPM:
                return COOKIE_DOMAIN_MI_ESHOPM;
            case SID_MIOT_STORE:
                return COOKIE_DOMAIN_MIOT_STORE;
            case SID_MI_HUODONG:
                return COOKIE_DOMAIN_MI_HUODONG;
            case SID_XIAOMI_HOME:
                return COOKIE_DOMAIN_XIAOMI_HOME;
            case SID_XIAOMI_IO:
                return COOKIE_DOMAIN_XIAOMI_IO;
            case SID_PASSPORT_API:
                return COOKIE_DOMAIN_PASSPORT_API;
            case SID_RECHARGE_WEB:
                return COOKIE_DOMAIN_RECHARGE_WEB;
            // This is the only case that is not a fixed constant.
            case SID_MICS:
                return getCurMicsDomain();
            case SID_ESHOP_MOBILE:
                return COOKIE_DOMAIN_ESHOP_MOBILE;
            case SID_XIAO_QIANG:
                return COOKIE_DOMAIN_XIAO_QIANG;
        }

        // Several domains, such as COOKIE_DOMAIN_MI_YOUPIN and the retail ones, have no sid mapped
        // to them here.
        return "";
    }

    /**
     * Like SidType, this is a source-only marker with no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DomainType {
    }

    public static class WXLoginIntentConstant {
        public static final String ACTION_LOGIN_START = "action.wx.login.start";
        public static final String ACTION_LOGIN_COMPLETE = "action.wx.login.complete";

        public static final String STATE = "state";
        public static final String AUTH_CODE = "auth_code";
        public static final String TRANSCATION = "transcation";
        public static final String ERROR_CODE = "error_code";
        // true/false
        public static final String LOGIN_SUCCESS = "login_success";
    }
}
