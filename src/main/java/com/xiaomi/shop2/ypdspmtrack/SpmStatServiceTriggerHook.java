/*
 * Forwards page-view events to SpmStatServiceTrigger, first adding the app's stored launch landing
 * data to the event's parameters when the event matches it. The match compares the query
 * parameters of the stored landing URI with parameters recovered from the event's "uri" entry. On
 * a match the three launch fields are copied in and the stored info is cleared, so later views do
 * not receive them. Recovering the event parameters may take repeated URL-decoding, and may also
 * need a JSON "extra" object read from an "action" query parameter. Both decode chains share one
 * static pass counter, capped at 20 passes.
 */
package com.xiaomi.shop2.ypdspmtrack;

import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.react.packages.modules.utils.GsonUtils;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.model.LaunchLandingInfo;
import com.xiaomi.spmstatsdk.service.SpmStatServiceTrigger;
import com.xiaomi.youpin.log.LogUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SpmStatServiceTriggerHook {
    private static final String TAG = "SpmStatServiceTriggerHook";
    /**
     * Counts decode passes in the current chain; startDecodeToUrl and startDecode reset it before
     * each chain, which bounds the recursion depth.
     */
    private static int decodeNumber = 0;
    private static int maxDecodeNumber = 20;
    /**
     * The map is changed in place before it is handed on, so the caller's own map also receives
     * any launch keys.
     */
    public static void onView(String pageId, String type, final HashMap<String, String> parameters){
        LogUtils.i(TAG, " SpmStatServiceTriggerHook pageId = " + pageId + " spm " + type + " spmMap " + parameters);
        //添加力次参数
        addLaunchParameters(parameters);
        SpmStatServiceTrigger.onView(pageId,type,parameters);
    }

    /**
     * 添加力次参数
     * @param spmMap
     */
    private static void addLaunchParameters(HashMap<String, String> spmMap) {
        LaunchLandingInfo launchLandingInfo = ShopApp.instance.getLaunchLandingInfo();
        if(launchLandingInfo == null || TextUtils.isEmpty(launchLandingInfo.landingInfo)) {
            return;
        }
        LogUtils.i(TAG, " addLaunchParameters info = " + launchLandingInfo);
        // A view with no matching uri leaves the stored info in place, so a later matching view
        // can still claim it.
        if(!checkIsFromLaunch(spmMap,launchLandingInfo)) {
            LogUtils.i(TAG, " addLaunchParameters checkIsFromLaunch false ");
            return;
        }
        spmMap.put("launchMode", launchLandingInfo.launchMode);
        spmMap.put("landingInfo", launchLandingInfo.landingInfo);
        spmMap.put("timeStamp", launchLandingInfo.timeStamp);
        // Clearing only after a match means the landing data is attached to the first matching
        // view alone.
        ShopApp.instance.clearLaunchLandingInfo();
        LogUtils.i(TAG, " addLaunchParameters spmMap = " + spmMap);
    }

    /**
     * The match is one-way: every landing parameter must appear among the event parameters with an
     * equal value, and extra event parameters are ignored. For example, landing "?id=5" against
     * event params {id=5, from=home} gives true, while {id=6} gives false.
     */
    private static boolean checkIsFromLaunch(HashMap<String, String> spmMap, LaunchLandingInfo info) {
        LogUtils.i(TAG, " checkIsFromLaunch spmMap = " + spmMap);
        LogUtils.i(TAG, " checkIsFromLaunch info = " + info);
        Map<String, String> spmUriParamsMap = getSpmUriParamesMap(spmMap);
        LogUtils.i(TAG, " checkIsFromLaunch spmUriParamsMap = " + spmUriParamsMap);
        if(spmUriParamsMap == null || spmUriParamsMap.isEmpty()) {
            return false;
        }
        if(info == null || TextUtils.isEmpty(info.landingInfo)) {
            return false;
        }
        Map<String,String> launchParamsMap = getLaunchParamesMap(info.landingInfo);
        LogUtils.i(TAG, " checkIsFromLaunch launchParamsMap = " + launchParamsMap);
        if(launchParamsMap == null || launchParamsMap.isEmpty()) {
            return false;
        }
        for(Map.Entry<String, String> entry:launchParamsMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if(!spmUriParamsMap.containsKey(key)) {
                return false;
            }
            if(value == null || !value.equals(spmUriParamsMap.get(key))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only non-empty query values are kept, so a landing URI whose parameters are all empty yields
     * null and cannot match.
     */
    private static Map<String, String> getLaunchParamesMap(String uri) {
        if(uri == null || TextUtils.isEmpty(uri)) {
            return null;
        }
        try {
            Uri realUri = Uri.parse(uri);
            Set<String> keys = realUri.getQueryParameterNames();
            if (keys != null && !keys.isEmpty()) {
                HashMap<String, String> paramsMap = new HashMap<>();
                for (String key : keys) {
                    String value = realUri.getQueryParameter(key);
                    if (!TextUtils.isEmpty(value)) {
                        paramsMap.put(key, value);
                    }
                }
                // When pageType is "jianyu", the parameters of the nested "url" value are used
                // instead; if that value is missing, the recursive call returns null.
                if("jianyu".equals(paramsMap.get("pageType"))) {
                    LogUtils.i(TAG, " getLaunchParamesMap 是剑鱼页面 url = " + paramsMap.get("url"));
                    return getLaunchParamesMap(paramsMap.get("url"));
                }
                if (paramsMap.isEmpty()) {
                    return null;
                }
                return paramsMap;
            }
            return null;
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * If an exception occurs, whatever paramsMap held at that moment is returned, which is
     * normally null.
     */
    private static Map<String, String> getSpmUriParamesMap(HashMap<String, String> spmMap) {
        Map<String, String> paramsMap = null;
        if(spmMap == null || spmMap.isEmpty()) {
            return null;
        }
        String uri = spmMap.get("uri");
        if(TextUtils.isEmpty(uri)) {
            return null;
        }
        try{
            LogUtils.i(TAG, " getSpmUriParamesMap spmUri = " + uri);
            uri = startDecodeToUrl(uri);
            LogUtils.i(TAG, " getSpmUriParamesMap decodeToUrl spmUri = " + uri);
            if(TextUtils.isEmpty(uri)) {
                return null;
            }
            Uri realUri = Uri.parse(uri);
            Set<String> keys = realUri.getQueryParameterNames();
            if(keys == null || keys.isEmpty()) {
                return null;
            }
            // getQueryParameter has already decoded the value once, and startDecode decodes it
            // further until it stops changing. The JSON must contain "extra", because getString
            // throws otherwise, and the exception is then swallowed below.
            if(keys.contains("action")) {
                String action = realUri.getQueryParameter("action");
                LogUtils.i(TAG, " getSpmUriParamesMap action  = " + action);
                action = startDecode(action);
                LogUtils.i(TAG, " getSpmUriParamesMap decode action = " + action);
                if(TextUtils.isEmpty(action)) {
                    return null;
                }
                JSONObject json = new JSONObject(action);
                String extra = json.getString("extra");
                LogUtils.i(TAG, " getSpmUriParamesMap extra  = " + extra);
                paramsMap = GsonUtils.json2map(extra);
            }else{
                // Unlike the landing map, this branch keeps empty values, so an empty landing
                // value can never be compared against them.
                paramsMap = new HashMap<>();
                for(String key:keys) {
                    paramsMap.put(key,realUri.getQueryParameter(key));
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return paramsMap;
    }

    /**
     * 判断给出的字符串是否是规范的Url
     * @param url
     * @return
     */
    private static boolean isDecodeUrl(String url) {
        if(TextUtils.isEmpty(url)) {
            return false;
        }
        // matches() needs the whole string to fit, so the scheme has to open the string.
        Pattern regex = Pattern.compile("(http|ftp|https):\\/\\/.*");
        Matcher matcher = regex.matcher(url);
        return matcher.matches();
    }

    /**
     * 开始解码为Url
     * @param url
     * @return
     */
    private static String startDecodeToUrl(String url) {
        decodeNumber = 0;
        return decodeToUrl(url);
    }

    private static String decodeToUrl(String url) {
        try {
            if(!checkDecodeNumber()) {
                return null;
            }
            ++decodeNumber;
            String decode = URLDecoder.decode(url,"UTF-8");
            if(isDecodeUrl(decode)) {
                return decode;
            }else{
                return decodeToUrl(decode);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断是否达到解码次数上限
     * @return
     */
    private static boolean checkDecodeNumber() {
        // Returns true while fewer than maxDecodeNumber passes have run, so at most 20 passes run
        // per chain.
        return decodeNumber < maxDecodeNumber;
    }

    private static String startDecode(String str) {
        decodeNumber = 0;
        return decode(str);
    }

    /**
     * 解码字符串
     * @param str
     * @return
     */
    private static String decode(String str) {
        // Decoding stops at a fixed point. For example, "%257B" becomes "%7B", then "{", and the
        // third pass leaves "{" unchanged, so it is returned. Reaching the pass cap returns null
        // instead.
        try {
            if(!checkDecodeNumber()) {
                return null;
            }
            ++decodeNumber;
            String decode = URLDecoder.decode(str,"UTF-8");
            if(str.equals(decode)) {
                return decode;
            }else{
                return decode(decode);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
