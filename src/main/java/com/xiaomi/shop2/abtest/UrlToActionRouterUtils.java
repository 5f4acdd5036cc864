/*
 * Turns a URL into a HomeAction by looking up its last path segment in
 * UrlToActionRouterController's table, and then opens that action according to its type.
 * urlToAction builds the action's extra JSON from the URL's parameters merged with the entry's own
 * extra, and marks login as required when the URL carries needLogin=true. openUrl first stops
 * users who are not logged in from opening such actions and hands them to a login listener or to
 * the activity's first BaseFragment. Otherwise it starts a plugin, an in-app web page, a browser
 * intent or an in-page scroll.
 */
package com.xiaomi.shop2.abtest;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.xiaomi.shop.entity.ActionRouterBean;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.view.type.model.HomeAction;
import com.xiaomi.shop2.fragment.BaseFragment;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.UrlUtil;
import com.dorleno.ypdbase.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlToActionRouterUtils {

    public static final String TAG = "UrlToActionUtils";


    /***
     根据url 匹配config表，转换为mAction
     */
    public static HomeAction urlToAction(String url) {
        // Example: for a URL whose last path is goodsDetail with the query id=5&needLogin=true,
        // the key is goodsDetail and params start as {id, needLogin}. The entry's extra keys are
        // then added, overriding query keys with the same name, and mExtra becomes the JSON of the
        // result with mIsNeedLogin set.
        String url_key = UrlUtil.getLastPath(url);
        LogUtils.d(TAG, "mAction.path=======" + url_key);
        Map<Object, Object> paramsMap = new HashMap<>();
        // URLs containing mishop_activity keep the whole URL under "url" instead of having their
        // query split into parameters.
        if (!TextUtils.isEmpty(url) && url.contains("mishop_activity")) {
            paramsMap.put("url", url);
        } else {
            paramsMap = UrlUtil.getParamsMap(url);
        }
        ActionRouterBean.ActionBean actionBean = UrlToActionRouterController.getInstance().getActionRouterMap().get(url_key);
        if (actionBean == null) {
            return null;
        }
        // 进行url差异适应，简单版本
        if (!UrlToActionRouterController.getInstance().checkUrlRoute(url, url_key, actionBean)) {
            // A route mismatch is treated like an unknown key, so the caller gets no action.
            return null;
        }
        HomeAction mAction = new HomeAction();

        // When type or path is missing, the returned action keeps HomeAction's own values for
        // those fields and no extra is set, but the needLogin check below still runs.
        if (actionBean.type != null && actionBean.path != null) {
            mAction.mType = actionBean.type;
            mAction.mPath = actionBean.path;
            if (!TextUtils.isEmpty(actionBean.extra)) {
                HashMap extra = JSONUtil.parse(actionBean.extra, HashMap.class);
                if (extra != null) {
                    Set set = extra.keySet();
                    for (Object key : set) {
                        paramsMap.put(key, extra.get(key));
                    }
                }

            }
            mAction.mExtra = JSON.toJSONString(paramsMap);
            LogUtils.d(TAG, "mAction.mType=======" + mAction.mType);
            LogUtils.d(TAG, "mAction.mPath=======" + mAction.mPath);
            LogUtils.d(TAG, "mAction.mExtra2222=======" + mAction.mExtra);

        }
        // String.valueOf turns an absent parameter into "null", so only the exact value "true"
        // marks the action; "TRUE" or "1" do not.
        String need_login = String.valueOf(UrlUtil.getParamsMap(url).get("needLogin"));
        if (!TextUtils.isEmpty(need_login) && need_login.equals("true")) {
            mAction.mIsNeedLogin = true;
        }
        return mAction;
    }

    /**
     * Returns true once it has asked the first BaseFragment among the activity's fragments to open
     * the account flow. A context that is not a FragmentActivity, no BaseFragment, or an exception
     * gives false.
     */
    public static boolean gotoLogin(Context context){
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            try {
                List<Fragment> fragmentList = activity.getSupportFragmentManager().getFragments();
                for (Fragment fragment : fragmentList) {
                    if (fragment instanceof BaseFragment) {
                        BaseFragment destFragment = (BaseFragment) fragment;
                        destFragment.gotoAccount();
                        return true;
                    }
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static void openUrl(Context context,HomeAction action) {
        if (action == null) {
            return;
        }
        // An action that needs login is not opened at all while the user is logged out; only the
        // login handling runs.
        if(action.isNeedLogin()){
            if( !LoginManager.getInstance().hasLogin()){
                handleLogin(context);
                return;
            }
        }

        Bundle pluginBundle = new Bundle();
        String type = action.mType;
        String path = action.mPath;
        // Plugin actions are serialized whole into a JSONObject for startNewPlugin, with an empty
        // bundle. A context that is neither an Activity nor a ContextThemeWrapper opens nothing.
        if (OPEN_TYPE_PLUGIN.equals(type)) {
            try {
                if (context instanceof Activity) {
                    BasePluginFragment.startNewPlugin((Activity) context, new JSONObject(JSONUtil.format(action)),
                            pluginBundle);
                } else if (context instanceof ContextThemeWrapper) {
                    Activity activity = (Activity) ((ContextThemeWrapper) context).getBaseContext();
                    BasePluginFragment.startNewPlugin(activity, new JSONObject(JSONUtil.format(action)),
                            pluginBundle);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (OPEN_TYPE_INNER_WEB.equals(type)) {

            pluginBundle.putString("url", path);
            Context base = context;
            // Unwraps the ContextWrapper chain until an Activity is found; if none is found, the
            // page is not opened.
            while (!(base instanceof Activity) && base instanceof ContextWrapper) {
                base = ((ContextWrapper) base).getBaseContext();
            }
            if (base instanceof Activity) {
                BasePluginFragment.Fasade.startNewPluginActivity((Activity) base, "111", pluginBundle);
            }

        } else if (OPEN_TYPE_BROWSER.equals(type)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // path becomes the data URI of the VIEW intent, so for open_web it has to be a
            // complete URL that some app can handle.
            Uri content_url = Uri.parse(path);
            intent.setData(content_url);
            context.startActivity(intent);
        } else if (OPEN_TYPE_INNER_SCROLL.equals(type)) {
            // 没有监听时发送eventbus 消息
            if (!TextUtils.isEmpty(path)) {
                // A registered scroll listener receives the whole action; otherwise path is posted
                // on the default EventBus as the groupId of an EventBusSmooth.
                if (mOnInnerScrollListener != null) {
                    mOnInnerScrollListener.onScroll(action);
                } else {
                    EventBus.getDefault().post(new EventBusSmooth(path));
                }
            }
        }
    }

    private static void handleLogin(Context context) {
        if(mOnLoginListener!= null){
            mOnLoginListener.onLogin();
        }else {
            gotoLogin(context);
        }

    }

    /**
     * These are the values compared with HomeAction.mType. openUrl acts only on browser, inner
     * web, plugin and inner scroll, and any other type returns without effect.
     */
    public static String
            OPEN_DIALOG = "dialog",
            OPEN_TYPE_BROWSER = "open_web",
            OPEN_TYPE_INNER_WEB = "inner_web",
            OPEN_TYPE_PLUGIN = "plugin",
            OPEN_TYPE_KEYWORD = "keyword",
            OPEN_TYPE_NATIVE="native",
            OPEN_TYPE_INNER_SCROLL = "inner_scroll",
            OPEN_TYPE_CATEGORY = "category",
            OPEN_TYPE_RECHARGE = "recharge",
            OPEN_TYPE_FULL_WEB = "full_web";

    private static OnInnerScrollListener mOnInnerScrollListener;
    private static OnLoginListener mOnLoginListener;

    public interface OnLoginListener {
        void onLogin();
    }

    public interface OnInnerScrollListener {
        void onScroll(HomeAction action);
    }

    public static class EventBusSmooth {
        public String groupId;

        public EventBusSmooth(String groupId) {
            this.groupId = groupId;
        }
    }
}
