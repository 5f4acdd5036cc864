/*
 * Gathers ad attribution data from launch URIs or bundles and keeps one XmAdInfo per goods type in
 * a ConcurrentHashMap, mirrored as JSON in preferences under XM_AD_INFO. saveCallback(Uri) copies
 * query parameters into a Bundle. saveCallback(Bundle) then derives the channel id, reloads the
 * cache from preferences, adds the record and writes the whole map back. Records older than the
 * xm_ad_endtime window, itself reloaded from preferences, are pruned on reload and in
 * isXmAdChannelValid. getXmAdInfo and getXmAdExtra return the records or device identifiers as
 * JSON passed through AESUtil.encrypt and Coder.encodeBase64.
 */
package com.xiaomi.shop2.util;

import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.xiaomi.shop2.ShopApp;
import com.dorleno.ypdbase.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小米广告统计辅助类
 */
public class XmAdUtil {
    public static final String TAG = "xm_ad_stats";
    /**
     * Set by getChannelIdFromCidOrGUtm; true when both g_utm lookups found nothing and cid was
     * used.
     */
    private static boolean isChannelFromCid;

    public static final String XM_AD_CID = "cid";
    public static final String XM_AD_URL = "url";
    public static final String XM_AD_G_UTM = "g_utm";
    public static final String XM_AD_SOURCE = "xm_ad_source";
    public static final String XM_AD_INFO = "xm_ad_info";
    public static final String XM_AD_CALLBACK = "xm_ad_callback";
    public static final String XM_AD_CHANNEL = "xm_ad_channel";
    public static final String XM_AD_END_TIME = "xm_ad_endtime";
    public static final int DEFAULT_GOODS_TYPE_PHONE = 1;
    /**
     * Validity window in seconds; 604800 is seven days. Overwritten from the XM_AD_END_TIME
     * preference on every readAdInfoFromSP call.
     */
    public static long xm_ad_endtime = 604800;
    public static final long DEFAULT_XM_AD_ENDTIME = 604800;

    /**
     * Limits the JSON from getXmAdInfo to goods_type, channel and callback; the preference copy is
     * written without this filter, so it keeps the times.
     */
    private static SimplePropertyPreFilter propertyPreFilter = new SimplePropertyPreFilter(XmAdInfo.class, "goods_type", XM_AD_CHANNEL, XM_AD_CALLBACK);
    /**
     * Keyed by goods_type, so a new save for the same type replaces the old record.
     */
    private final static ConcurrentHashMap<Integer, XmAdInfo> adInfoCache = new ConcurrentHashMap<>();

    public static void saveCallback(Uri uri) {
        if (uri == null) {
            return;
        }
        // Every non-empty query value is stored as a String, including goods_type, which
        // saveCallback(Bundle) then parses.
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        Bundle args = new Bundle();
        for (String key : queryParameterNames) {
            String value = uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                args.putString(key, value);
            }
        }
        saveCallback(args);
    }

    public static int getIntByString(final String str, final int defaultValue) {
        try {
            // Any failure, including null or "abc", returns defaultValue.
            return Integer.parseInt(str);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static void saveCallback(Bundle args) {
        if (args == null) {
            return;
        }
        // Records only when the app has a channel id or the bundle has xm_ad_source equal to
        // "waitou" with a non-empty cid.
        if (!isXmAdChannel() && !isXmAdWaitouChannel(args)) {
            return;
        }
        String channelId = getChannelIdFromCidOrGUtm(args);
        String callback = args.getString(XM_AD_CALLBACK, "");
        // goods_type may be an int or, from a URI, a String. getInt returns the default for a
        // String value and getString returns null for an int, so both forms work. Example: "2"
        // gives getInt 1 and then parses to 2; "x" keeps 1.
        int type = args.getInt("goods_type", DEFAULT_GOODS_TYPE_PHONE);
        String goodsType = args.getString("goods_type");
        if (!TextUtils.isEmpty(goodsType)) {
            type = getIntByString(goodsType, type);
        }

        // Nothing is stored when both channel id and callback are empty.
        if (!TextUtils.isEmpty(channelId) || !TextUtils.isEmpty(callback)) {
            synchronized (XmAdUtil.class) {
                // Clearing first forces readAdInfoFromSP to reload, since it reads preferences
                // only when the cache is empty. The reload also drops expired records, so the map
                // written back starts from the persisted state. The class lock is reentrant, so
                // its nested lock does not block.
                adInfoCache.clear();
                readAdInfoFromSP();

                XmAdInfo info = new XmAdInfo();
                info.goods_type = type;
                info.xm_ad_channel = channelId;
                info.xm_ad_callback = callback;
                info.xm_ad_time = System.currentTimeMillis() / 1000;
                info.xm_ad_endtime = xm_ad_endtime;

                adInfoCache.put(type, info);
                PreferenceUtil.setStringPref(ShopApp.instance, XM_AD_INFO, JSON.toJSONString(adInfoCache));
            }
        }
    }

    /**
     * Refreshes the window from preferences on every call but reads the stored map only when the
     * cache is empty; a parse failure is printed and leaves the cache empty.
     */
    private static void readAdInfoFromSP() {
        xm_ad_endtime = PreferenceUtil.getLongPref(ShopApp.instance, XM_AD_END_TIME, DEFAULT_XM_AD_ENDTIME);
        if (adInfoCache.isEmpty()) {
            synchronized (XmAdUtil.class) {
                String adInfoStr = PreferenceUtil.getStringPref(ShopApp.instance, XM_AD_INFO, "");
                if (!TextUtils.isEmpty(adInfoStr)) {
                    try {
                        HashMap<Integer, XmAdInfo> spMap = JSON.parseObject(adInfoStr, new TypeReference<HashMap<Integer, XmAdInfo>>() {
                        });
                        if (spMap != null) {
                            adInfoCache.putAll(spMap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!adInfoCache.isEmpty()) {
                    Iterator<Map.Entry<Integer, XmAdInfo>> iterator = adInfoCache.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, XmAdInfo> next = iterator.next();
                        XmAdInfo value = next.getValue();
                        // The current window is applied to each record before the check, so a
                        // changed window also affects stored records. Example: a record saved at
                        // 1000 s with window 604800 is dropped from 605800 s on.
                        value.xm_ad_endtime = xm_ad_endtime;

                        if (!value.isValid()) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    public static boolean isXmAdChannel() {
        return !TextUtils.isEmpty(ShopApp.instance.channelId);
    }

    public static boolean isXmAdWaitouChannel(Bundle bundle) {
        String xmAdSource = bundle.getString(XM_AD_SOURCE, "");
        String cid = bundle.getString(XM_AD_CID, "");
        return TextUtils.equals(xmAdSource, "waitou") && !TextUtils.isEmpty(cid);
    }

    /**
     * True when any cached entry would be sent. Expired entries are pruned before the check.
     */
    public static boolean isXmAdChannelValid() {
        // Reloads if the cache is empty, then prunes again because readAdInfoFromSP prunes only
        // when it reloads. Returns whether getXmAdInfo produces non-empty text, which needs at
        // least one surviving record.
        readAdInfoFromSP();
        synchronized (XmAdUtil.class) {
            Iterator<XmAdInfo> iterator = adInfoCache.values().iterator();
            while (iterator.hasNext()) {
                XmAdInfo value = iterator.next();
                value.xm_ad_endtime = xm_ad_endtime;
                if (!value.isValid()) {
                    iterator.remove();
                }
            }
        }
        String xmAdInfo = getXmAdInfo();
        return !TextUtils.isEmpty(xmAdInfo);
    }

    /**
     * Puts oaid, imei and android_id (after Coder.encodeMD5) into a JSON object, then encrypts and
     * Base64-encodes its UTF-8 bytes; an encoding error is printed and returns an empty string.
     */
    public static String getXmAdExtra() {
        String xmAdExtra = "";
        String oaid = Device.OAID;
        String imei = Device.IMEI;
        String android_id = Settings.System.getString(ShopApp.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        android_id = Coder.encodeMD5(android_id);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oaid", oaid);
            jsonObject.put("imei", imei);
            jsonObject.put("android_id", android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            xmAdExtra = Coder.encodeBase64(AESUtil.encrypt(jsonObject.toString().getBytes("utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return xmAdExtra;
    }

    /**
     * Reads only the in-memory cache, without reloading or pruning; isXmAdChannelValid does both
     * before calling it. An empty cache gives "". Values are copied into a list, so the JSON is an
     * array of records.
     */
    public static String getXmAdInfo() {
        String xmAdInfo = "";
        ArrayList<XmAdInfo> adInfos = new ArrayList<>();
        if (!adInfoCache.isEmpty()) {
            adInfos.addAll(adInfoCache.values());

            try {
                String tmp = JSON.toJSONString(adInfos, propertyPreFilter, new SerializerFeature[0]);
                xmAdInfo = Coder.encodeBase64(AESUtil.encrypt(tmp.getBytes("utf-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return xmAdInfo;
    }

    /**
     * Applies the current window to every cached record without reloading or removing expired
     * ones.
     */
    public static void updateCacheXmAdInfo() {
        synchronized (adInfoCache) {
            if (!adInfoCache.isEmpty()) {
                Iterator<Map.Entry<Integer, XmAdInfo>> iterator = adInfoCache.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, XmAdInfo> next = iterator.next();
                    XmAdInfo value = next.getValue();
                    value.xm_ad_endtime = xm_ad_endtime;
                }
            }
        }
    }

    /**
     * Deletes the preference keys back_url, back_name and backurl.
     */
    public static void removeAdBackInfo() {
        PreferenceUtil.removePref(ShopApp.instance, "back_url");
        PreferenceUtil.removePref(ShopApp.instance, "back_name");
        PreferenceUtil.removePref(ShopApp.instance, "backurl");
    }

    /**
     * 获取URL参数
     */
    public static Map<String, String> getParamsMap(String originalUrl) {
        // Same rules as UrlUtil.getParamsMap: only pairs with '=' neither first nor last are kept,
        // later duplicates win, and nothing is decoded.
        Map<String, String> map = new HashMap<String, String>();
        String params = getParams(originalUrl);
        if (TextUtils.isEmpty(params)) {
            return map;
        }
        String[] paramsArray = params.split("&");
        if (paramsArray == null || paramsArray.length <= 0) {
            return map;
        }
        for (String param : paramsArray) {
            int firstEqual = param.indexOf("=");
            if (firstEqual > 0 && firstEqual < param.length() - 1) {
                String key = param.substring(0, firstEqual);
                String value = param.substring(firstEqual + 1);
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * 获取url参数字符串
     */
    public static String getParams(String originalUrl) {
        String params = "";
        int start = originalUrl.indexOf("?");
        if (start >= 0 && start + 1 < originalUrl.length()) {
            params = originalUrl.substring(start + 1);
        }
        return params;
    }

    /**
     * Priority order is g_utm in the bundle, then g_utm from the query of its "url" value, then
     * cid. A non-empty pluginPrevious replaces the result without changing isChannelFromCid.
     * Example: {url:"p?g_utm=abc", cid:"9"} gives "abc" with the flag false; without g_utm in the
     * url it gives "9" with the flag true.
     */
    public static String getChannelIdFromCidOrGUtm(Bundle bundle) {
        String channelId = "";
        String channelFromTitle = bundle.getString("g_utm", "");
        if (channelFromTitle != null && !TextUtils.isEmpty(channelFromTitle)) {
            setChannelFromCid(false);
            channelId = channelFromTitle;
            LogUtils.d(TAG, "产品站g_utm===" + channelId);
        } else {
            //老剑鱼 & 融合剑鱼：从url参数中识别信道
            String backurl = bundle.getString("url", "");
            if (!TextUtils.isEmpty(backurl)) {
                setChannelFromCid(false);
                Map paramsMap = getParamsMap(backurl);
                // get returns null when the url has no g_utm, and the empty check below treats
                // that like "".
                channelId = (String) paramsMap.get("g_utm");
                LogUtils.d(TAG, "老剑鱼 & 融合剑鱼 g_utm===" + channelId);

            }
        }
        if (TextUtils.isEmpty(channelId)) {
            setChannelFromCid(true);
            channelId = bundle.getString("cid", "");
            LogUtils.d(TAG, "无g_utm 获取cid(masid)===" + channelId);
        }

        String channelIdInPrevious = bundle.getString("pluginPrevious");
        if (!TextUtils.isEmpty(channelIdInPrevious)) {
            channelId = bundle.getString("pluginPrevious");
            LogUtils.d(TAG, "融合产品站g_utm===" + channelId);
        }
        return channelId;
    }

    public static boolean isChannelFromCid() {
        return isChannelFromCid;
    }

    public static void setChannelFromCid(boolean channelFromCid) {
        isChannelFromCid = channelFromCid;
    }
}
