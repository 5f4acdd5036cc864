/*
 * Downloads grayscale config from the matchConfig endpoint and caches the raw JSON in default
 * MMKV, and readers parse slices of that cache on demand. init sends an unfiltered request, and on
 * success stores the whole response under SKY_WHEEL_MATCH_CONFIG, refreshes
 * MiShopSkyWheelController and reloads RnRouterController's routing config. init also calls
 * requestNrt, which asks only for the nrt group, stores that response under the group name and
 * refreshes NrtConfigController. getConfig and getNrtConfig read arrays back by key and return
 * null when the cache is empty, lacks the key or fails to parse.
 */
package com.xiaomi.shop2.abtest;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mmkv.MMKV;
import com.xiaomi.shop.entity.NRTBean;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.MiOneRequestUtil;
import com.dorleno.ypdbase.utils.LogUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天轮灰度配置的请求与缓存，包括 nrt 配置
 */
public class SkyWheelManager {

    private static class Holder {
        static SkyWheelManager INSTANCE = new SkyWheelManager();
    }

    public static SkyWheelManager instance() {
        return Holder.INSTANCE;
    }


    /**
     * Starts two independent requests; their responses may arrive in either order, and a failed
     * request leaves the previous cache in place.
     */
    public void init() {
        HashMap<String, Object> arg = new HashMap<>();
        MiOneRequestUtil.doRequest(SkyWheelConstants.DEFAULT_URL_WITHOUT_HOST_PRE,
                arg, JSONObject.class, new Response.SimpleListener<JSONObject>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(JSONObject result, boolean fromCache) {
                        // The cache is written before the dependent controllers are refreshed and
                        // the router config is reloaded.
                        MMKV.defaultMMKV().encode(SkyWheelConstants.SKY_WHEEL_MATCH_CONFIG, result.toString());
                        MiShopSkyWheelController.getInstance().refreshConfig();
                        RnRouterController.instance().init(ShopApp.getAppContext());
                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });

        requestNrt();
    }

    /**
     * Static throttle shared by every caller of requestNrt; 0 at start, so the first call always
     * sends.
     */
    public static long lastRequestTime;
    public void requestNrt() {
        long timeNow = System.currentTimeMillis();
        // Calls within 15000 ms of the last sent request are dropped, e.g. a call 10 s later is
        // skipped while one 16 s later is sent. The time is stored before the reply, so a failed
        // request still blocks retries for 15 s.
        if(timeNow -lastRequestTime < 15 * 1000) {
            return;
        } else {
            LogUtils.d("NrtConfigController", "发送请求");
        }

        lastRequestTime = timeNow;
        HashMap<String, Object> arg = new HashMap<>();
        // The group is sent as a JSON array with the single nrt name, so the response carries only
        // that group.
        JSONArray group = new JSONArray();
        group.put(SkyWheelConstants.GROUP_MISHOP_ANDROID_NRT_CONFIG);
        arg.put("group",group);
        MiOneRequestUtil.doRequest(SkyWheelConstants.DEFAULT_URL_WITHOUT_HOST_PRE,
                arg, JSONObject.class, new Response.SimpleListener<JSONObject>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(JSONObject result, boolean fromCache) {
                        if (result != null) {
                            String config = result.toString();
                            MMKV.defaultMMKV().encode(SkyWheelConstants.GROUP_MISHOP_ANDROID_NRT_CONFIG, config);
                            NrtConfigController.getInstance().refreshConfig();
                            LogUtils.d("NrtConfigController", "请求结束:" + config);

                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Reads the array stored under the nrt group name; an empty cache or malformed JSON ends in
     * the catch and gives null.
     */
    public List<NRTBean> getNrtConfig() {
        String config = MMKV.defaultMMKV().decodeString(SkyWheelConstants.GROUP_MISHOP_ANDROID_NRT_CONFIG);
        LogUtils.d("NrtConfigController", "获取mmkv中的：getNrtConfig" + config);
        try {
            JSONObject jsonObject = new JSONObject(config);
            JSONArray array = jsonObject.optJSONArray(SkyWheelConstants.GROUP_MISHOP_ANDROID_NRT_CONFIG);
            if (array != null) {
                return JSONUtil.parseList(array.toString(), NRTBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * configCacheKey is a group name inside the full cached response; it returns null for an empty
     * cache, a missing array, or invalid JSON.
     */
    public<T> List<T> getConfig(String configCacheKey, Class<T> clazz) {
        String skyWheelStr = MMKV.defaultMMKV().decodeString(SkyWheelConstants.SKY_WHEEL_MATCH_CONFIG);
        if (!TextUtils.isEmpty(skyWheelStr)) {
            try {
                JSONObject jsonObject = new JSONObject(skyWheelStr);
                JSONArray array = jsonObject.optJSONArray(configCacheKey);
                if (array != null) {
                    return JSONUtil.parseList(array.toString(), clazz);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
