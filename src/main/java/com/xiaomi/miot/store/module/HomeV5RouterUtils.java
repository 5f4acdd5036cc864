/*
 * Turns a web URL into a HomeAction by taking the type and path from the router-map entry keyed
 * "mishop_activity" and carrying the URL as JSON extra data. A "needLogin=true" query parameter
 * marks the action as requiring login.
 */
package com.xiaomi.miot.store.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.xiaomi.shop.entity.ActionRouterBean;
import com.xiaomi.shop2.abtest.UrlToActionRouterController;
import com.xiaomi.shop2.action.HomeAction;
import com.xiaomi.shop2.util.UrlUtil;
import com.dorleno.ypdbase.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class HomeV5RouterUtils {

    public final static String TAG = "UrlToActionUtils";

    public static HomeAction gotoWebView(String url) {
        String mishop_activity = "mishop_activity";
        LogUtils.d(TAG, "mAction.path=======" + mishop_activity);
        ActionRouterBean.ActionBean mAction = UrlToActionRouterController.getInstance().getActionRouterMap().get(mishop_activity);
        HomeAction homeAction = new HomeAction();
        // Without a router entry for the key, callers get null instead of an action.
        if (mAction == null) {
            return null;
        }
        // If the entry lacks a type or path, the action is still returned, with its default type,
        // path and extra, and only the login flag may be set.
        if (mAction.type != null && mAction.path != null) {
            homeAction.mType = mAction.type;
            homeAction.mPath = mAction.path;
            Map<String, String> extra = new HashMap<>();
            extra.put("url", url);
            // The extra serializes as a one-key object such as {"url":"<the url>"}.
            homeAction.mExtra = JSON.toJSONString(extra);

            LogUtils.d(TAG, "mAction.mType=======" + homeAction.mType);
            LogUtils.d(TAG, "mAction.mPath=======" + homeAction.mPath);
            LogUtils.d(TAG, "mAction.mExtra2222=======" + homeAction.mExtra);
        }
        // String.valueOf turns a missing parameter into the text "null", so only an exact "true"
        // sets the login flag.
        String needLogin = String.valueOf(UrlUtil.getParamsMap(url).get("needLogin"));
        if (!TextUtils.isEmpty(needLogin) && needLogin.equals("true")) {
            //需要登录
            homeAction.mIsNeedLogin = true;
        }
        return homeAction;
    }
}
