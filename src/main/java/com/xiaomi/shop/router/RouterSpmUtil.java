/*
 * Reports the result of one shop router navigation as a statistics event. spmRouter gathers the
 * state, an error description and the router's action, home action, target fragment name, target
 * plugin id and bundle text into a string map. It sends that map through YPDStatUtil.statOnOther
 * at INFO level. putValue drops every entry whose key or value is empty, so a key is only reported
 * when it has a value. A null router reports nothing, and exceptions are printed rather than
 * thrown to the caller.
 */
package com.xiaomi.shop.router;

import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.mobilestats.YPDStatUtil;

import java.util.HashMap;
import java.util.Map;

public class RouterSpmUtil {
    /**
     * Event name used for every router report sent by spmRouter.
     */
    private static final String MI_SHOP_ROUTER = "mi_shop_router";
    //none:没有跳转商城栈;rn:跳转商城内rn页面;native:跳转商城内Native页面;error:跳转错误
    public static final String STATE_NONE="NONE";
    public static final String STATE_RN="RN";
    public static final String STATE_NATIVE="NATIVE";
    public static final String STATE_ERROR="ERROR";

    /**
     *
     * @param state
     *     none:没有跳转商城栈;
     *     rn:跳转商城内rn页面;
     *     native:跳转商城内Native页面;
     *     error:跳转错误
     * @param stateDesc 如果state为ERROR,填写错误信息
     */
    public static void spmRouter(MishopRouter mishopRouter,String state,String stateDesc) {
        // With no router there is nothing to describe, so no event is sent.
        if (mishopRouter == null) {
            return;
        }
        try {
            HashMap<String, String> params = new HashMap<>();
            putValue(params,"state",state);
            putValue(params,"stateDesc",stateDesc);

            putValue(params,"action",mishopRouter.getmAction());
            putValue(params,"home_action",mishopRouter.getmHomeActon());
            putValue(params,"to_fragment_name",mishopRouter.getmToFragmentName());
            putValue(params,"to_plugin_id",mishopRouter.getmToPluginId());

            Bundle bundle = mishopRouter.getmBundle();
            // A null bundle becomes an empty string, and putValue then leaves out the "bundle" key
            // entirely.
            String bundleString = (bundle!=null? bundle.toString():"");
            putValue(params,"bundle",bundleString);
            YPDStatUtil.statOnOther("INFO", MI_SHOP_ROUTER, "", "", "", params);
        }catch (Exception e){
            // Failures are only logged, so reporting never breaks the navigation that triggered
            // it.
            e.printStackTrace();
        }

    }

    /**
     * Skips null or empty keys and values. For example, a NONE state with a null stateDesc
     * produces a map without a "stateDesc" entry.
     */
    private static void putValue(Map<String, String> map, String key, String value) {
        try {
            if (null != map && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                map.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
