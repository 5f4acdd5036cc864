/*
 * Reports account problems through YPDStatUtil.statOnOther, always at level "INFO" under the
 * "account" category with a fixed event name. The methods are static, keep no state and do not
 * depend on each other. Only the no-login check reads stored login preferences, and it may decide
 * to send nothing.
 */
package com.xiaomi.mobilestatsbusiness;

import android.text.TextUtils;

import com.xiaomi.mobilestats.YPDStatUtil;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.util.PreferenceUtil;

import java.util.HashMap;

public class AccountStatManager {

    private static final String ACCOUNT = "account";

    /**
     * serviceToken刷新失败
     */
    public static void statRefreshServiceTokenError(String result) {
        // The refresh failure text is sent as the detail argument, with an empty parameter map.
        YPDStatUtil.statOnOther("INFO", ACCOUNT, "refresh_serviceToken_error",
                result, "", new HashMap<String, String>());
    }

    /**
     * 正在获取serviceToken，但当前未登录
     */
    public static void statGetServiceTokenNoLoginError() {
        // Without the application instance the preferences cannot be read, so the check is
        // skipped.
        if (ShopApp.instance != null) {
            // 判断登录状态
            boolean prefHasUserId = !TextUtils.isEmpty(LoginManager.getInstance().getPrefUserId());
            boolean prefHasLogin = PreferenceUtil.getBooleanPref(ShopApp.instance, "pref_has_login", false);
            boolean prefIsSystemLogin = PreferenceUtil.getBooleanPref(ShopApp.instance, "pref_login_system", false);
            // Reports only when the stored user id and the has-login flag disagree. For example,
            // an empty user id with pref_has_login true is sent, while both being absent is
            // treated as consistent and skipped.
            if (prefHasUserId != prefHasLogin) {
                HashMap<String, String> spmParamsMap = new HashMap<String, String>();
                spmParamsMap.put("prefHasUserId", "" + prefHasUserId);
                spmParamsMap.put("prefHasLogin", "" + prefHasLogin);
                // The system-login flag is sent for context only and does not affect whether the
                // event is sent.
                spmParamsMap.put("prefIsSystemLogin", "" + prefIsSystemLogin);
                YPDStatUtil.statOnOther("INFO", ACCOUNT, "get_serviceToken_no_login_error",
                        "", "", spmParamsMap);
            }
        }
    }

    /**
     * 登录获取serviceToken为空
     */
    public static void statHadLoginButServiceTokenEmptyError() {
        YPDStatUtil.statOnOther("INFO", ACCOUNT, "login_serviceToken_empty_error",
                "", "", new HashMap<String, String>());
    }
}
