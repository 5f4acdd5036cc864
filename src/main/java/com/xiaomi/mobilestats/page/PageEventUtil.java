/*
 * Builds the URL strings that page statistics attach to events. Action URLs join a protocol with
 * query-like pairs taken from JSON action parameters or with a plugin id. Page event URLs use
 * either a stored url value or such an action URL, depending on the page type code. The current
 * page URL comes from the last fragment in the lifecycle manager's list and falls back to a
 * prefixed class name. Lookups that read outside state catch every exception and return an empty
 * string.
 */
package com.xiaomi.mobilestats.page;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.xiaomi.mobilestats.YPDStatUtil;
import com.xiaomi.mobilestats.common.StringUtils;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.lifecycle.AppLifecycleManagerSpmRef;
import com.xiaomi.spmstatsdk.utils.JsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PageEventUtil {

    public static final String KEY_URL = "url";

    public static String CART_URL = "https://m.store.example/mfbs/mstd/cart";

    public static String PRE_FIX = "ShopPlugin://";

    private static final String TAG = "PageEventUtil";

    public static String actionUrl(String protocol, JSONObject actionParams) {
        Map<String, String> params = new HashMap<>();
        if (actionParams != null) {
            Map<String, Object> tempMap = JsonUtil.jsonToMap(actionParams.toString());
            for (Map.Entry<String, Object> entry : tempMap.entrySet()) {
                params.put(entry.getKey(), entry.getValue().toString());
            }
        }
        if (protocol != null) {
            return protocol + PageEventUtil.asUrlParams(params);
        }
        return "";
    }

    public static String actionUrl(String protocol, String pluginId) {
        if (protocol != null && pluginId != null) {
            return protocol + "?pluginId=" + pluginId;
        }
        return "";
    }


    /**
     * Pair order follows HashMap key iteration, not JSON order, and pairs with empty values are
     * skipped, so {"a":"","b":"2"} gives "&b=2".
     */
    private static String asUrlParams(Map<String, String> params) {
        if (params == null || params.size() <= 0) {
            return "";
        }
        Iterator<String> it = params.keySet().iterator();
        StringBuilder stringBuilder = new StringBuilder();
        while (it.hasNext()) {
            String key = it.next();
            String value = params.get(key);
            if (StringUtils.isEmpty(value)) {
                continue;
            }
            stringBuilder.append("&");
            stringBuilder.append(key);
            stringBuilder.append("=");
            stringBuilder.append(value);
        }
        return stringBuilder.toString();
    }

    /**
     * Shared mutable value that is written only by the setter below; nothing in this class reads
     * it.
     */
    public static String mTopPageType = "";

    public static void setmTopPageType(String mTopPageType) {
        PageEventUtil.mTopPageType = mTopPageType;
    }

    public static String getPageEventUrl(Bundle bundle, String spmPageType,
                                         String url, JSONObject actionParams) {
        try {
            // For page type "111" the url is read from the bundle, and it may be null if the
            // bundle lacks the key.
            if (bundle != null && spmPageType != null && TextUtils.equals(spmPageType, "111")) {
                return bundle.getString(KEY_URL);
            } else {
                return actionUrl(url, actionParams);
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPageEventUrl(String spmPageType, String url, JSONObject actionParams) {
        try {
            if (spmPageType != null && TextUtils.equals(spmPageType, "111")) {
                // JSONObject.getString throws when the key is missing, so that case also ends in
                // the catch and returns "".
                if (actionParams != null && !TextUtils.isEmpty(actionParams.getString(KEY_URL))) {
                    return actionParams.getString(KEY_URL);
                } else {
                    return "";
                }
            } else {
                return actionUrl(url, actionParams);
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取当前页面url
     *
     * @return
     */
    public static String getTopUrl() {
        try {
            String pageEventUrl = getTopFragmentPageEventUrl();
            if (TextUtils.isEmpty(pageEventUrl) && YPDStatUtil.getTopFragment() != null) {
                pageEventUrl = PRE_FIX + YPDStatUtil.getTopFragment().getClass().getName();
            }
            return pageEventUrl;
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * 获取fragment赛道当前页面url
     *
     * @return
     */
    private static String getTopFragmentPageEventUrl() {
        try {
            int size = AppLifecycleManagerSpmRef.getInstance().mActivityClassList.size();
            if (size > 0) {
                // The last element of the list is taken as the top page.
                Fragment fragment = AppLifecycleManagerSpmRef.getInstance().mActivityClassList.get(size - 1);
                if (fragment instanceof BasePluginFragment) {
                    return ((BasePluginFragment) AppLifecycleManagerSpmRef.getInstance().mActivityClassList.get(size - 1)).mPageEventUrl;
                } else if (fragment instanceof RNContainer) {
                    return ((RNContainer) fragment).getPageEventUrl();
                }
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * This is a substring match, so a cart URL with extra query parameters still counts.
     */
    public static boolean isCartPage(String url) {
        if (url == null) return false;
        return url.contains(CART_URL);
    }


    /**
     * Lets a non-plugin container report its own page event URL to getTopFragmentPageEventUrl.
     */
    public interface RNContainer {
        String getPageEventUrl();
    }


}
