/*
 * Reports home-page analytics. Static helpers send touch and click events built with the home SPM
 * B value, read a trace version stored as JSON in preferences, and pull a parameter from an item's
 * log code. Instance methods send post-view and visibility events. Each instance keeps a set of
 * spm C values already sent through onPostView, so post-views are deduplicated per instance, not
 * across the app.
 */
package com.xiaomi.shop.home.view.type.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.mobilestats.SpmStatBuilder;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.mobilestats.bean.SpmStat;
import com.xiaomi.mobilestats.common.SpmStatManager;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.view.type.model.HomeSectionItem;

import java.util.HashMap;
import java.util.HashSet;

public class HomeStateUtils {
    /**
     * Only ever grows, and it is keyed by spmC alone, so a second onPostView with the same C but a
     * different D is dropped.
     */
    private HashSet<String> mViewMap = new HashSet<String>();

    /**
     * 方法描述：点击
     */
    public static void onTouch(SpmStat spmstat) {
        StatService.onTouch(spmstat);
    }

    /**
     * The SPM B part is looked up for the "home" page on each call, while C and D come from the
     * caller.
     */
    public static void onTouch(String cVal, String dVal, String trackId, HashMap<String, String> param) {
        StatService.onTouch(
                SpmStatBuilder.Builder()
                        .setSpm_B(SpmStatManager.getInstance().getSpmB("home"))
                        .setSpm_C(cVal)
                        .setSpm_D(dVal)
                        .build(), trackId, "", param);
    }

    public static void stateClickEvent(String itemId, String reference) {
        StatService.onEvent(ShopApp.instance, itemId, reference);
    }

    public static void stateClickEvent(String itemId) {
        StatService.onEvent(ShopApp.instance, itemId, "");
    }

    /**
     * An unreadable preference leaves "", but parsed JSON without "trace_version" makes the method
     * return null.
     */
    public static String getTransVersion() {
        String version = "";
        try {
            String jsonProperties = PreferenceUtil.getStringPref(ShopApp.instance, "HomePageVersion_params_version", "");
            HashMap<String, Object> propertyMap = JSONUtil.parse(jsonProperties, HashMap.class);
            version = (String) propertyMap.get("trace_version");
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * Returns "&v=" plus the version, "&v=" alone when the key is missing, and "" when the
     * preference is empty or cannot be parsed.
     */
    public static String getTransVersionState() {
        String version = "";
        try {
            String jsonProperties = PreferenceUtil.getStringPref(ShopApp.instance, "HomePageVersion_params_version", "");
            if (TextUtils.isEmpty(jsonProperties)) {
                return "";
            }
            HashMap<String, Object> propertyMap = JSONUtil.parse(jsonProperties, HashMap.class);
            version = "&v=" + (propertyMap.get("trace_version") == null ? "" : (String) propertyMap.get("trace_version"));
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * The last "&"-separated segment that starts with "cdm=" wins and is returned with a leading
     * "&". For example, "a=1&cdm=x&cdm=y" gives "&cdm=y", and a log code with no such segment
     * gives "".
     */
    public static String getCdm(HomeSectionItem item) {
        if (item == null) {
            return "";
        }
        String logCode = "";
        if (item.mAction != null && !TextUtils.isEmpty(item.mAction.mLogCode)) {
            logCode = item.mAction.mLogCode;
        }
        if (!TextUtils.isEmpty(logCode)) {
            String cdm = "";
            String[] split = logCode.split("&");
            // String.split drops trailing empty strings, so a log code made only of separators,
            // such as "&&", yields an empty array.
            if (split.length == 0) {
                return "";
            }
            for (String s : split) {
                if (!TextUtils.isEmpty(s) && s.startsWith("cdm=")) {
                    cdm = s;
                }
            }
            if (!TextUtils.isEmpty(cdm)) {
                cdm = "&" + cdm;
            }
            return cdm;
        }
        return "";
    }

    public void onPostView(String spmC) {
        onPostView(spmC, "");
    }

    public void onPostView(String spmC, String spmD) {
        if (!mViewMap.contains(spmC)) {
            StatService.onPostView(spmC, spmD, new HashMap<String, String>());
            mViewMap.add(spmC);
        }
    }

    public void onVisible(SpmStat spmStat) {
        StatService.onVisible(spmStat);
    }

    public void onVisible(String cVal, String dVal) {
        onVisible(cVal, dVal, "", null);
    }

    /**
     * Returns "p100" unless the context is an Activity whose intent extras contain
     * "pluginPrevious". In that case it returns that extra's string value, even if it is null.
     */
    public static String getPreCartPath(Context item) {
        String cartPath = "p100";
        boolean containPrevious;
        if (item instanceof Activity) {
            Intent intent = ((Activity) item).getIntent();
            if (intent.getExtras() == null) {
                containPrevious = false;
            } else {
                containPrevious = intent.getExtras().containsKey("pluginPrevious");
            }
            if (containPrevious) {
                cartPath = intent.getExtras().getString("pluginPrevious");
            }
        }
        return cartPath;
    }

    /**
     * param may be null, which is what the two-argument overload passes.
     */
    public void onVisible(String cVal, String dVal, String val, HashMap<String, String> param) {
        StatService.onVisible(
                SpmStatBuilder.Builder()
                        .setSpm_B(SpmStatManager.getInstance().getSpmB("home"))
                        .setSpm_C(cVal)
                        .setSpm_D(dVal)
                        .build(), val, "", param);
    }
}
