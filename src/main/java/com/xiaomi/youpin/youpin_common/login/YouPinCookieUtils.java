/*
 * Writes login cookies through YouPinCookieManager. updateSidCookie sets cUserId and then
 * serviceToken from a MiServiceTokenInfo and skips each empty value, so an existing cookie is
 * never overwritten with nothing. setYrnXmuuidCookie reads the device id from private
 * SharedPreferences, and creates and saves one on first use.
 */
package com.xiaomi.youpin.youpin_common.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.xiaomi.youpin.common.BaseCommonHelper;
import com.xiaomi.youpin.cookie.YouPinCookieManager;

import java.util.UUID;

/**
 * 登录相关 cookie：serviceToken、cUserId 与设备标识 xmuuid
 */
public class YouPinCookieUtils {

    private static final String SP_NAME = "youpin_cookie_utils";
    private static final String KEY_XMUUID = "xmuuid";

    public static void updateSidCookie(MiServiceTokenInfo info) {
        if (info == null) {
            return;
        }
        updateCUserIdCookie(info.sid, info.cUserId);
        updateServiceTokenCookie(info.sid, info.serviceToken);
    }

    public static void updateServiceTokenCookie(String sid, String serviceToken) {
        if (TextUtils.isEmpty(serviceToken)) {
            return;
        }
        YouPinCookieManager.getInstance().setCookie("serviceToken", serviceToken);
    }

    public static void updateCUserIdCookie(String sid, String cUserId) {
        if (TextUtils.isEmpty(cUserId)) {
            return;
        }
        YouPinCookieManager.getInstance().setCookie("cUserId", cUserId);
    }

    /** 设备标识：第一次生成后保存，之后都写同一个值 */
    public static void setYrnXmuuidCookie() {
        Context context = BaseCommonHelper.getAppContext();
        // Without an app context nothing is set, and no new id is created either.
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_XMUUID, null);
        if (TextUtils.isEmpty(uuid)) {
            // The id is XMGUEST- followed by an upper-cased random UUID. apply writes to disk in
            // the background, but the value is used right away.
            uuid = "XMGUEST-" + UUID.randomUUID().toString().toUpperCase();
            sp.edit().putString(KEY_XMUUID, uuid).apply();
        }
        YouPinCookieManager.getInstance().setCookie("yrn_xmuuid", uuid);
    }
}
