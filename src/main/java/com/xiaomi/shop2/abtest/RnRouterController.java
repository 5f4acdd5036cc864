package com.xiaomi.shop2.abtest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.mobilestats.YPDStatUtil;
import com.xiaomi.shop.entity.RnRouterBean;
import com.xiaomi.view.type.model.HomeAction;
import com.xiaomi.shop2.service.StatService2;
import com.xiaomi.shop2.util.ActivityRouterUtils;
import com.xiaomi.shop2.util.JSONUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RnRouterController {

    /**
     * Native pluginId → ActionBundle table read by changeIntent; it is filled once by
     * createActionontrast, which instance() calls before returning the singleton.
     */
    private static HashMap<String, ActionBundle> bundleMap = null;
    private static final String YRN_PATH_PREFIX = "https://m.shop.example";
    /**
     * Replaced on each init; every config lookup below returns null while it is null or lacks
     * grayscaleConfig.dataList.
     */
    public  static RnRouterBean rnRouterBean;

    /**
     * Holds URL paths without their query, so one entry covers every query variant of a page;
     * duplicates collapse in the set.
     */
    public static Set<String> invalidRnPathList = new HashSet<>();

    // Map 数据结构兼容版本
    public static final int MAP_VERSION = 1;
    /**
     * Compared with the level after "-" in a config plugin id: "102-1" is accepted as "102", while
     * "102-2" is rejected.
     */
    public static final int NATIVE_PLUGIN_ID_LEVEL = 1;
    /**
     * A config action whose nApiL is above 4 is rejected by isGrayscaleActionValid.
     */
    public static final int NATIVE_API_LEVEL = 4;

    /**
     * Splits a config plugin id into id and level, as in "102-1".
     */
    public static final String MATCH_CONFIG_PLUGIN_ID_SEPARATE = "-";

    public static final String RN_APP_NAME = "rh_mishop";
    public static final String RN_APP_NAME_New = "com-xiaomi-shop";
    public static final String RN_ENGINE_VERSION = "610";

    public static final String YRN_PATH_KEFU = "https://m.shop.example/mfbs/chat/home";
    public static final String YRN_PATH_MINE = "https://m.shop.example/mfbs/msusr/personalCenter";
    public static final String YRN_PATH_CART = "https://m.shop.example/mfbs/mstd/cart";
    public static final String YRN_PATH_PAY = "https://m.shop.example/mfbs/mstd/cashier";

    /**
     * Fixed action paths that the hasRnPageFor* probes feed to the config lookup; cart and pay
     * share pluginId 102 and differ only in host, which is what the lookup compares with each
     * action's actionPath.
     */
    private static final String DEFAULT_PATH_KEFU = "ShopPlugin://com.xiaomi.chat.fragment.RootFragment?pluginId=117";
    private static final String DEFAULT_PATH_MINE = "ShopPlugin://com.xiaomi.shop.plugin.homepage2.mine.MineFragment?pluginId=195";
    private static final String DEFAULT_PATH_CART = "ShopPlugin://com.xiaomi.shop2.plugin.shopcart.CartFragment?pluginId=102";
    private static final String DEFAULT_PATH_PAY = "ShopPlugin://com.xiaomi.shop2.plugin.shopcart.PayFragment?pluginId=102";

    private static final String YRN_PATH_PARAM_ACTION = "action";

    private final String RN_BASE_ACTIVITY_PATH = "com.xiaomi.miot.store.ui.MiotStoreMainActivity";
    private final String RN_BASE_ACTIVITY_PATH_YRNV3 = "com.xiaomi.miot.store.mirn.RNMainActivity";
    public static final String KEY_ROUTER_CONFIG_LOCAL = "ROUTER_CONFIG_LOCAL";


    /**
     * Pair stored in bundleMap; changeIntent copies both fields into the Intent extras, and rnPath
     * is also the key passed to the AB test platform lookup.
     */
    public static class ActionBundle
    {
        public String rnPluginId;
        public String rnPath;
    }

    /**
     * Rebuilds bundleMap first if it is null, then returns the single instance, which the Holder
     * class creates when it is first loaded.
     */
    public static RnRouterController instance() {
        createActionontrast();
        return Holder.INSTANCE;
    }

    /**
     * Called again from SkyWheelManager each time a fresh match config is stored, so the routing
     * table follows the latest download.
     */
    public void init(Context context) {
        loadLocalRouterConfig(context);
    }

    private void loadLocalRouterConfig(Context context){
        rnRouterBean = RnRouterBeanUtils.getRNRouterBean(context);
    }

    /**
     * Sends an implicit Intent whose action string is the RN main activity class name, and passes
     * the same URL both as the page URL and as the page-event URL. It does nothing for a null
     * activity or an empty path.
     */
    public void jumpToRnPage(Activity activity, String pagePath) {
        if (activity == null || TextUtils.isEmpty(pagePath)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(RN_BASE_ACTIVITY_PATH_YRNV3);
        intent.putExtra("url", pagePath);
        intent.putExtra("ypd_page_event_url", pagePath);
        activity.startActivity(intent);
    }

    // rn页面路由Action回传 action Json，表示action为JSON
    private static String getActionParamFromRnPath(String rnPagePath) {
        // Null for an empty path, and null when no "action" text is found or decoding fails.
        if (TextUtils.isEmpty(rnPagePath)) {
            return null;
        }
        if (rnPagePath.contains(YRN_PATH_PARAM_ACTION)) {
            // The first occurrence of "action" anywhere in the string is used; one extra character
            // (the "=") is skipped, and the value runs to the next "&" or the end. For example
            // "…/cart?action=%7B%7D&x=1" yields "%7B%7D", which decodes to "{}".
            int index = rnPagePath.indexOf(YRN_PATH_PARAM_ACTION);
            int startI = index + YRN_PATH_PARAM_ACTION.length() + 1;
            int endI = rnPagePath.indexOf("&", startI);
            String action = rnPagePath.substring(startI, endI == -1 ? rnPagePath.length() : endI);
            try {
                return URLDecoder.decode(action, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // 构造收银台 RN 页面地址
    public static String getPayRnPagePath(String from, String paySuccessAction, String orderId, int showSubsidy, String payInfo, String bankCode, String interestCode) {
        // Null without orderId. bank, bankCode and stage are always appended and are not encoded,
        // so a null argument becomes the text "null" by Java string concatenation.
        // paySuccessAction and from are added only when non-empty, e.g. orderId "5", showSubsidy
        // 1, rest empty → "…/cashier?orderId=5&bank=&bankCode=&stage=&showPurchaseSubsidy=1".
        if (TextUtils.isEmpty(orderId)) {
            return null;
        }
        return YRN_PATH_PAY + "?orderId=" + orderId
                + "&bank=" + payInfo
                + "&bankCode=" + bankCode
                + "&stage=" + interestCode
                + (TextUtils.isEmpty(paySuccessAction) ? "" : ("&paySuccessAction=" + paySuccessAction))
                + (TextUtils.isEmpty(from) ? "" : ("&from=" + from))
                + "&showPurchaseSubsidy=" + showSubsidy;
    }

    /**
     * True only if the loaded config maps the default cart action path, with no extras, to an RN
     * page; the three methods below do the same probe for their own default paths.
     */
    public static boolean hasRnPageForCart() {
        String pageUrl = RnRouterController.getRnPathFromActionPath(DEFAULT_PATH_CART);
        if (!TextUtils.isEmpty(pageUrl)) {
            return true;
        }
        return false;
    }

    public static boolean hasRnPageForMine() {
        String pageUrl = RnRouterController.getRnPathFromActionPath(DEFAULT_PATH_MINE);
        if (!TextUtils.isEmpty(pageUrl)) {
            return true;
        }
        return false;
    }

    public static boolean hasRnPageForKefu() {
        String pageUrl = RnRouterController.getRnPathFromActionPath(DEFAULT_PATH_KEFU);
        if (!TextUtils.isEmpty(pageUrl)) {
            return true;
        }
        return false;
    }

    public static boolean hasRnPageForPay() {
        String pageUrl = RnRouterController.getRnPathFromActionPath(DEFAULT_PATH_PAY);
        if (!TextUtils.isEmpty(pageUrl)) {
            return true;
        }
        return false;
    }

    // 根据 Action 构造 RNPagePath
    public static String getRnPathFromAction(String action) {
        // The action is a JSON object with "path" and "extra"; optString gives "" for a missing
        // key, and an empty path yields null. The original action string, not a rebuilt one,
        // becomes the URL's action parameter. Malformed JSON yields null.
        try {
            JSONObject jsonObject = new JSONObject(action);
            String path = jsonObject.optString("path");
            String extra = jsonObject.optString("extra");
            return getRnPathFromActionPath(action, path.trim(), extra.trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a synthetic action path from schema and pluginId and passes no action, so the core
     * lookup creates the action JSON itself from that path and the extras.
     */
    public static String getRnPathFromParam(String pluginId, String schema, Bundle extra) {
        if (TextUtils.isEmpty(pluginId) || TextUtils.isEmpty(schema)) {
            return null;
        }
        String actionPath = "ShopPlugin://" + schema + "?pluginId=" + pluginId;
        String extras = null;
        if (extra != null) {
            extras = RnRouterController.convertBundleToJsonStr(extra);
        }
        return getRnPathFromActionPath(null, actionPath, extras);
    }

    /**
     * Each Bundle value goes through JSONObject.wrap, so nested types become JSON where they can.
     * An empty or null Bundle gives null, and any exception during conversion also gives null
     * rather than a partial string.
     */
    public static String convertBundleToJsonStr(Bundle actionExtra) {
        if (actionExtra == null || actionExtra.isEmpty()) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            for (String key: actionExtra.keySet()) {
                Object value = actionExtra.get(key);
                jsonObject.put(key, JSONObject.wrap(value));
            }
            return jsonObject.toString();
        } catch (Exception e) {
            return null;
        }
    }

    // 根据 原生请求 构造 RNPagePath
    public static String getRnPathFromIntent(Intent intent) {
        // A data Uri takes precedence and is matched by host and plugin id; only without a Uri is
        // the "pluginId" extra used, and then only the first action of each matching config entry
        // is tried. The stat event is sent even when no RN page was found and pagePath is null.
        if (intent == null) {
            return null;
        }
        Uri uri = intent.getData();
        String pluginId = intent.getStringExtra("pluginId");
        String actionExtra = getActionExtraFromIntent(intent);

        String pagePath = null;
        if (uri != null) {
            pagePath = getRnPathFromActionPath(null, getActionPathFromIntent(intent), actionExtra);
        } else if (!TextUtils.isEmpty(pluginId)) {
            pagePath = getRnPathFromPluginId(pluginId, actionExtra);
        }

        // The plugin-id branch adds no tracking refs itself, so ypd_spmref from the Intent extras
        // is appended here; this is skipped when the URL already carries an spmref parameter.
        if (!TextUtils.isEmpty(pagePath) && !pagePath.contains("&spmref=")) {
            pagePath = appendSpmref(actionExtra, pagePath);
        }

        // 统计 RN Router 映射
        StatService2.onEvent("android#startActivity", "", ActivityRouterUtils.getRouterMap(pluginId, actionExtra, pagePath));

        return pagePath;
    }

    private static String appendSpmref(String extraStr, String pagePath) {
        // Only the ypd_spmref key of the extras JSON is used; if parsing gives null or the key is
        // absent, the path is returned unchanged.
        HashMap<String, String> extras = JSONUtil.parse(extraStr, HashMap.class);
        String spmRef = "";
        if (extras != null && extras.get("ypd_spmref") != null){
            spmRef = extras.get("ypd_spmref");
            pagePath = YPDStatUtil.addSpmRefToUrl(pagePath, spmRef);
        }
        return pagePath;
    }

    // 原生action转换 Uri
    private static String getActionPathFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            String pluginId = intent.getStringExtra("pluginId");
            if (!TextUtils.isEmpty(pluginId) && !uri.toString().contains("pluginId")) {
                StringBuilder sbUrl = new StringBuilder(uri.toString());
                sbUrl.append("?").append("pluginId").append("=").append(pluginId);
                return sbUrl.toString();
            } else {
                return uri.toString();
            }
        }
        return null;
    }

    private static String getActionExtraFromIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            return convertBundleToJsonStr(intent.getExtras());
        }
        return null;
    }

     // 从 RN 页面地址中取出 action 参数
    public static String getActionFromRnPath(String rnPagePath) {
        return getActionParamFromRnPath(rnPagePath);
    }

    /**
     * Lookup with no action and no extras; the must/cant-match rules are then judged against a
     * null extras string.
     */
    private static String getRnPathFromActionPath(String actionPath) {
        return getRnPathFromActionPath(null, actionPath, null);
    }

    private static String getRnPathFromActionPath(String action, String actionPath, String actionExtra) {
        if (TextUtils.isEmpty(actionPath)) {
            return null;
        }
        if (actionPath.contains("pluginId")) {
            int index = actionPath.indexOf("pluginId");
            int startI = index + "pluginId".length() + 1;
            int endI = actionPath.indexOf("&", startI);
            String pluginId = actionPath.substring(startI, (endI == -1 ? actionPath.length() : endI));

            String path = Uri.parse(actionPath).getHost();
            if (rnRouterBean != null
                    && rnRouterBean.grayscaleConfig != null
                    && rnRouterBean.grayscaleConfig.dataList != null
                    && !TextUtils.isEmpty(pluginId)
                    && !TextUtils.isEmpty(path)) {

                for (RnRouterBean.GrayscaleConfig.Data grayscaleConfigData : rnRouterBean.grayscaleConfig.dataList) {
                    String dataPluginId = getRealPluginIdFromConfig(grayscaleConfigData.pluginId);
                    if (pluginId.equals(dataPluginId) && grayscaleConfigData.actionList != null) {
                        for (RnRouterBean.GrayscaleConfig.Data.Action grayscaleConfigAction : grayscaleConfigData.actionList) {
                            if (!isGrayscaleActionValid(grayscaleConfigAction)) {
                                continue;
                            }
                            // A missing customInfo passes null lists to both rules, and
                            // RnRouterBeanUtils then decides on that null.
                            List mustMatch = grayscaleConfigAction.customInfo == null ? null : grayscaleConfigAction.customInfo.mustMatch;
                            List cantMatch = grayscaleConfigAction.customInfo == null ? null : grayscaleConfigAction.customInfo.cantMatch;
                            String configPath = grayscaleConfigAction.actionPath;
                            if (configPath.equals(path)
                                    && !RnRouterBeanUtils.cantMatch(actionExtra, cantMatch)
                                    && RnRouterBeanUtils.mustMatch(actionExtra, mustMatch)) {
                                String params = "";
                                try {
                                    // With no caller-supplied action, a HomeAction JSON built from
                                    // the full action path and extras is used instead. The same
                                    // value also feeds the spm/scm lookup below.
                                    if (TextUtils.isEmpty(action)) {
                                        action = getActionJsonStrByParam(actionPath, actionExtra);
                                    }
                                    // The action is URL-encoded because it is JSON inside a query
                                    // string; an encoding failure leaves params at its last
                                    // assigned value and still returns a URL.
                                    params = TextUtils.isEmpty(action) ? "" : ("?action=" + URLEncoder.encode(action, "UTF-8"));
                                    params = changeParam(grayscaleConfigAction, params);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                String pagePath = YRN_PATH_PREFIX + grayscaleConfigAction.pagePath + params;
                                return appendSpmrefAndScmref(pagePath, action);
                            }
                        }
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Appends the config's url params with the right joiner: params "" and urlParams {k=v} →
     * "?k=v"; params "?action=x" → "?action=x&k=v". With no url params the input comes back
     * unchanged.
     */
    private static String changeParam(RnRouterBean.GrayscaleConfig.Data.Action grayscaleConfigAction, String params) {
        String resParams = parseExtraParam(grayscaleConfigAction);
        if (!TextUtils.isEmpty(resParams)) {
            if (TextUtils.isEmpty(params)) {
                params = "?" + resParams;
            } else {
                params = params + "&" + resParams;
            }
        }
        return params;
    }

    /**
     * Picks spmref in this order: the spm code inside the action's spm stat, then ypd_spmref
     * inside the action's "extra", then the top spm of the current view. An spm code lacking
     * "MiShop_A." gets that prefix, e.g. "home.1" → "MiShop_A.home.1". scmref comes only from
     * ypd_scmref in the action's extra. When present it is added before spmref; otherwise only
     * spmref is added.
     */
    private static String appendSpmrefAndScmref(String pagePath, String action) {
        String spmref = "";
        String scmref = "";
        if (!TextUtils.isEmpty(action)) {
            String spmcode = "";
            HomeAction homeAction = JSONUtil.parse(action, HomeAction.class);
            if (homeAction != null && homeAction.mSpmStat != null && !TextUtils.isEmpty(homeAction.mSpmStat.mSpmCode)){
                spmcode = homeAction.mSpmStat.mSpmCode;
            }

            if (!TextUtils.isEmpty(spmcode) && !spmcode.contains("MiShop_A.")) {
                spmref = "MiShop_A." + spmcode;
            } else if (!TextUtils.isEmpty(spmcode)){
                spmref = spmcode;
            } else if(action.contains("ypd_spmref")) {
                HashMap<String, Object> extras = JSONUtil.parse(action, HashMap.class);
                // The "extra" field is itself a JSON string, so it is parsed a second time to
                // reach ypd_spmref.
                HashMap<String, String> params = JSONUtil.parse((String) extras.get("extra"), HashMap.class);
                if (params != null) {
                    spmref = params.get("ypd_spmref");
                }
            } else if(!TextUtils.isEmpty(YPDStatUtil.getTopSpmFromView())) {
                spmref = YPDStatUtil.getTopSpmFromView();
            }

            if (homeAction != null && !TextUtils.isEmpty(homeAction.mExtra)) {
                HashMap<String, String> extras = JSONUtil.parse(homeAction.mExtra, HashMap.class);
                if (extras.get("ypd_scmref") != null) {
                    scmref = extras.get("ypd_scmref");
                }
            }
        } else if(!TextUtils.isEmpty(YPDStatUtil.getTopSpmFromView())) {
            spmref = YPDStatUtil.getTopSpmFromView();
        }

        if (!TextUtils.isEmpty(scmref)) {
            pagePath = YPDStatUtil.addScmRefToUrl(pagePath, scmref);
            pagePath = YPDStatUtil.addSpmRefToUrl(pagePath, spmref);
        } else {
            pagePath = YPDStatUtil.addSpmRefToUrl(pagePath, spmref);
        }
        return pagePath;
    }

    // 解析配置中的 pluginId，"-" 后的级别不高于原生级别时取真实 pluginId
    private static String getRealPluginIdFromConfig(String configPlugId) {
        // Examples: "102" → "102"; "102-1" → "102" because level 1 ≤ 1; "102-2" → null. In "102-x"
        // the level fails to parse, stays 0 and is accepted. "a-b-c" splits into three parts and
        // gives null, as does "102-", since split drops the trailing empty part.
        if (TextUtils.isEmpty(configPlugId)) {
            return configPlugId;
        } else if (!configPlugId.contains(MATCH_CONFIG_PLUGIN_ID_SEPARATE)) {
            return configPlugId;
        }
        String[] pluginIds = configPlugId.split(MATCH_CONFIG_PLUGIN_ID_SEPARATE);
        if (pluginIds == null || pluginIds.length != 2) {
            return null;
        }
        int pluginIdLevel = 0;
        try {
            pluginIdLevel = Integer.parseInt(pluginIds[1]);
        } catch (Exception e) {
        }
        if (NATIVE_PLUGIN_ID_LEVEL >= pluginIdLevel) {
            return pluginIds[0];
        }
        return null;
    }

    /**
     * Serialises a HomeAction holding only the path and the extras string; this becomes the action
     * parameter when the caller did not provide one.
     */
    private static String getActionJsonStrByParam(String path, String actionExtra) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        HomeAction action = new HomeAction();
        action.mPath = path;
        action.mExtra = actionExtra;
        return JSONUtil.format(action);
    }

    /**
     * Each matching entry is examined through its first action only. If that action fails the
     * version check or the match rules, the loop moves on to the next entry. The action parameter
     * is built from the config's actionPath because no request path exists here. Tracking refs are
     * left to the caller.
     */
    private static String getRnPathFromPluginId(String pluginId, String actionExtra) {
        if (rnRouterBean == null
                || rnRouterBean.grayscaleConfig == null
                || rnRouterBean.grayscaleConfig.dataList == null
                || TextUtils.isEmpty(pluginId)) {
            return null;
        }

        for (RnRouterBean.GrayscaleConfig.Data grayscaleConfigData : rnRouterBean.grayscaleConfig.dataList) {
            String dataPluginId = getRealPluginIdFromConfig(grayscaleConfigData.pluginId);
            if (pluginId.equals(dataPluginId)) {
                if (grayscaleConfigData.actionList == null || grayscaleConfigData.actionList.size() <= 0) {
                    continue;
                } else {
                    // 只取第一个 Action 配置
                    RnRouterBean.GrayscaleConfig.Data.Action grayscaleConfigAction = grayscaleConfigData.actionList.get(0);
                    if (!isGrayscaleActionValid(grayscaleConfigAction)) {
                        continue;
                    }
                    List mustMatch = grayscaleConfigAction.customInfo == null ? null : grayscaleConfigAction.customInfo.mustMatch;
                    List cantMatch = grayscaleConfigAction.customInfo == null ? null : grayscaleConfigAction.customInfo.cantMatch;
                    if (!RnRouterBeanUtils.cantMatch(actionExtra, cantMatch) && RnRouterBeanUtils.mustMatch(actionExtra, mustMatch)) {
                        String params = "";
                        try {
                            String actionParam = getActionJsonStrByParam(grayscaleConfigAction.actionPath, actionExtra);
                            params = TextUtils.isEmpty(actionParam) ? "" : ("?action=" + URLEncoder.encode(actionParam, "UTF-8"));
                            params = changeParam(grayscaleConfigAction, params);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        return YRN_PATH_PREFIX + grayscaleConfigAction.pagePath + params;
                    } else {
                        continue;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Joins the config's urlParams as key=value with "&", in the map's own iteration order and
     * without URL encoding. It returns "" when there is no customInfo or no urlParams.
     */
    private static String parseExtraParam(RnRouterBean.GrayscaleConfig.Data.Action grayscaleConfigAction) {
        StringBuilder sb = new StringBuilder();
        Map<String, String> extras = grayscaleConfigAction.customInfo == null ? null : grayscaleConfigAction.customInfo.urlParams;
        if (extras != null) {
            for (String key : extras.keySet()) {
                String value = extras.get(key);
                if (sb.length() != 0) {
                    sb.append("&");
                }
                sb.append(key)
                        .append("=")
                        .append(value);
            }
        }
        return sb.toString();
    }

    /**
     * Valid when the map version (0 if customInfo is missing) is at most 1 and nApiL is at most 4;
     * e.g. mapVersion 2 or nApiL 5 makes the action invalid. The ternaries just turn each
     * over-limit case into -1.
     */
    private static boolean isGrayscaleActionValid(RnRouterBean.GrayscaleConfig.Data.Action grayscaleConfigAction) {
        if (grayscaleConfigAction == null) {
            return false;
        }
        int mapVersion = grayscaleConfigAction.customInfo == null ? 0 : grayscaleConfigAction.customInfo.mapVersion;
        mapVersion = mapVersion > MAP_VERSION ? -1 : MAP_VERSION;
        int nApiLevel = grayscaleConfigAction.nApiL > NATIVE_API_LEVEL ? -1 : NATIVE_API_LEVEL;
        if (mapVersion < 0) {
            return false;
        } else if (nApiLevel < 0) {
            return false;
        }
        return true;
    }

    /**
     *  灰度平台为 rn 时，将 Intent 改为打开 React 插件页
     */
    public Intent changeIntent(Intent intent) {
        // Acts only when the "pluginId" extra is in bundleMap and the AB platform for that entry's
        // rnPath is "rn". The Intent is then changed in place: rnPluginId and rnPath are added,
        // pluginId is replaced by 204, and the data and action point at the React plugin page. In
        // every other case the same Intent is returned untouched.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String pluginId = bundle.getString("pluginId");
                if (!TextUtils.isEmpty(pluginId)) {
                    ActionBundle actionBundle = bundleMap.get(pluginId);
                    if (actionBundle != null) {
                        String rnPlatForm = AbTestDispatcher.instance().getAbTestPlatform(actionBundle.rnPath);
                        if (!TextUtils.isEmpty(rnPlatForm) && rnPlatForm.equals("rn")) {
                            bundle.putString("rnPluginId", actionBundle.rnPluginId);
                            bundle.putString("rnPath", actionBundle.rnPath);
                            intent.putExtras(bundle);
                            intent.putExtra("pluginId","204");
                            intent.setData(Uri.parse("ShopPlugin://com.xiaomi.shop.plugin.react.PluginReactFragment?pluginId=204"));
                            intent.setAction("com.xiaomi.shop2.pluginRoot");
                            return intent;
                        }
                    }
                }
            }
        }
        return intent;
    }

    public static void addInvalidRnPath(String httpUrl) {
        if (TextUtils.isEmpty(httpUrl)) {
            return;
        }
        // 只记录 "?" 前的 path
        String path = Uri.parse(httpUrl).getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        invalidRnPathList.add(path);
    }

    /**
     * False for an empty URL, a URL with no path, or a path already recorded by addInvalidRnPath;
     * the query string is ignored in the comparison.
     */
    public static boolean isRnPathValid(String httpUrl) {
        if (TextUtils.isEmpty(httpUrl)) {
            return false;
        }
        String path = Uri.parse(httpUrl).getPath();
        if (TextUtils.isEmpty(path) || invalidRnPathList.contains(path)) {
            return false;
        }
        return true;
    }

    /**
     * Builds the table only while bundleMap is null, so later calls keep the first map. Keys are
     * native plugin ids, and e.g. "129" maps to RN plugin "12901" with path "MSMyWalletNew".
     */
    private static void createActionontrast() {
        if (bundleMap == null) {
            bundleMap = new HashMap<>();
//            我的钱包
            ActionBundle bundle = new ActionBundle();
            bundle.rnPluginId = "12901";
            bundle.rnPath = "MSMyWalletNew";
            bundleMap.put("129", bundle);
//          足迹等
            ActionBundle log = new ActionBundle();
            log.rnPluginId = "228";
            log.rnPath = "MSBrowsingHistory";
            bundleMap.put("228",log);
//          商品详情
            ActionBundle pro = new ActionBundle();
            pro.rnPluginId = "101";
            pro.rnPath = "MSProduct";
            bundleMap.put("101",pro);

//          个人隐私
            ActionBundle config = new ActionBundle();
            config.rnPluginId = "269";
            config.rnPath = "MSPrivacyRecord";
            bundleMap.put("",config);
        }
    }

    /**
     * Class-loading creates INSTANCE on first access, so no explicit locking is used for the
     * singleton.
     */
    private static class Holder {
        static RnRouterController INSTANCE = new RnRouterController();
    }
}
