/*
 * Turns a URL into a HomeAction holding a type, a path, a JSON extra and a login flag, using the
 * route table held by UrlToActionRouterController. urlToAction looks up the URL's last path
 * segment in that table, checks that the route is enabled, and merges the URL parameters with the
 * route's own extra JSON. gotoWebView always uses the "mishop_activity" route and passes the whole
 * URL as the extra. Both set mIsNeedLogin from a needLogin=true query parameter.
 */
package com.xiaomi.view.type.widget;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.xiaomi.shop.entity.ActionRouterBean;
import com.xiaomi.shop2.abtest.UrlToActionRouterController;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.view.type.model.HomeAction;
import com.xiaomi.shop2.util.UrlUtil;
import com.dorleno.ypdbase.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class HomeV5RouterUtils {
    public static final String TAG = "UrlToActionUtils";
    private static final String RN_PATH = "/mfbs/";

    /**
     * 通过url查找跳转action
     */
    public static HomeAction urlToAction(String url) {
        String path = UrlUtil.getLastPath(url);

        LogUtils.d(TAG, "mAction.path=======" + path);

        Map<Object, Object> map = new HashMap<>();
        // A URL containing "mishop_activity" is kept whole as a single "url" entry instead of
        // being split into query parameters.
        if (!TextUtils.isEmpty(url) && url.contains("mishop_activity")) {
            map.put("url", url);
        } else {
            map = UrlUtil.getParamsMap(url);
        }
        ActionRouterBean.ActionBean actionBean = UrlToActionRouterController.getInstance().getActionRouterMap().get(path);
        // A path with no route, or a route that checkUrlRoute rejects, yields null rather than an
        // action.
        if (actionBean == null) {
            return null;
        }

        boolean enable = UrlToActionRouterController.getInstance().checkUrlRoute(url, path, actionBean);
        if (!enable) {
            return null;
        }

        HomeAction mAction = new HomeAction();
        // If the route lacks a type or path, the action is still returned, with only the login
        // flag possibly set.
        if (actionBean.type != null && actionBean.path != null) {
            mAction.mType = actionBean.type;
            mAction.mPath = actionBean.path;
            if (!TextUtils.isEmpty(actionBean.extra)) {
                HashMap hashMap = JSONUtil.parse(actionBean.extra, HashMap.class);
                if (hashMap != null) {
                    // Route extras are added after the URL parameters, so a key present in both
                    // takes the route's value.
                    for (Object key : hashMap.keySet()) {
                        map.put(key, hashMap.get(key));
                    }
                }
            }
            mAction.mExtra = JSON.toJSONString(map);
            LogUtils.d(TAG, "mAction.mType=======" + mAction.mType);
            LogUtils.d(TAG, "mAction.mPath=======" + mAction.mPath);
            LogUtils.d(TAG, "mAction.mExtra2222=======" + mAction.mExtra);
        }
        Object object = UrlUtil.getParamsMap(url).get("needLogin");
        // String.valueOf turns a missing parameter into "null", so only the exact string "true"
        // sets the flag.
        String needLogin = String.valueOf(object);
        if (!TextUtils.isEmpty(needLogin) && needLogin.equals("true")) {
            mAction.mIsNeedLogin = true;
        }
        return mAction;
    }

    public static HomeAction gotoWebView(String url) {
        String path = "mishop_activity";

        LogUtils.d(TAG, "mAction.path=======" + path);

        ActionRouterBean.ActionBean actionBean = UrlToActionRouterController.getInstance().getActionRouterMap().get(path);

        HomeAction mAction = new HomeAction();
        // Unlike urlToAction, a missing route here still returns a non-null HomeAction, with no
        // type or path.
        if (actionBean != null) {
            if (actionBean.type != null && actionBean.path != null) {
                mAction.mType = actionBean.type;
                mAction.mPath = actionBean.path;

                Map<String, String> map = new HashMap<>();
                map.put("url", url);

                mAction.mExtra = JSON.toJSONString(map);
                LogUtils.d(TAG, "mAction.mType=======" + mAction.mType);
                LogUtils.d(TAG, "mAction.mPath=======" + mAction.mPath);
                LogUtils.d(TAG, "mAction.mExtra2222=======" + mAction.mExtra);
            }
        }
        Object object = UrlUtil.getParamsMap(url).get("needLogin");
        String needLogin = String.valueOf(object);
        if (!TextUtils.isEmpty(needLogin) && needLogin.equals("true")) {
            mAction.mIsNeedLogin = true;
        }
        return mAction;
    }

    /**
     * True when the path contains "/mfbs/"; a null or empty path gives false.
     */
    public static boolean isRnPAth(String path) {
        return !TextUtils.isEmpty(path) && path.contains(RN_PATH);
    }
}
