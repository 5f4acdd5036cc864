/*
 * Sends the network requests used around app start: the start/splash info, splash creatives from a
 * second service, a jump target for a key, and the monitoring configuration. Each method builds a
 * request, records a tag in requestTagSet and hands the request to the shared RequestQueueManager.
 * Results go straight to the caller's listener, except in getApmConfig, which wraps the listener.
 * cancle asks the queue to clear requests under every tag recorded so far.
 */
package com.xiaomi.shop.model;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.shop.interfaces.SplashContract;
import com.xiaomi.shop.splash.SplashDataManager;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.entity.SplashInfoData;
import com.xiaomi.shop2.entity.StartInfoNew;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.MiOneRequest;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.AESUtil;
import com.xiaomi.shop2.util.Coder;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashModel implements SplashContract.ISplashModel{
    private static final String SPLASHINFO_TAG = "SPLASHINFO";
    private static final String SPLASHINFOBYSKYWHEEL_TAG = "SPLASHINFOBYSKYWHEEL";
    private static final String APMCONFIG_TAG = "APMCONFIG";
    /**
     * A Set, so repeated calls of the same method record their tag only once.
     */
    private Set<Object> requestTagSet = new HashSet<>();
    public static final int sFetch_allCloudPluginInfo_timeoutMs = 1500;
    public static final int sFetch_forceUpgradeInfo_timeoutMs = 1500;
    @Override
    public void getSplashInfo(Response.Listener<StartInfoNew> listener) {
        // The IMEI is sent AES-encrypted and Base64-encoded; a null or empty IMEI is sent as an
        // empty string instead.
        String imeiEncoded = Device.IMEI;
        try {
            if (TextUtils.isEmpty(imeiEncoded)) {
                imeiEncoded = "";
            } else {
                // getBytes with a charset name declares UnsupportedEncodingException, which is why
                // this is wrapped in try.
                imeiEncoded = Coder.encodeBase64(AESUtil.encrypt(imeiEncoded.getBytes("utf-8")));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ShopJSONRequest request = ShopJSONRequest.builder()
                .setTag(SPLASHINFO_TAG)
                .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI_HTTPS + "app/start")
                .addParams("version", "1")
                .addParams("device", imeiEncoded)
                .addParams("os_version", Device.RELEASE)
                .addParams("is_first_start", ShopApp.instance.isFirstTimeLaunchApp() + "")
                .addParams("splashed_info", "")
                .addParams("phone_type", Device.DEVICE)
                .addParams("phone_name", DeviceUtil.getDSid())
                .addIgnoreCacheKey("phone_name")
                .setClass(StartInfoNew.class)
                .setShouldCache(false)
                .setListner(listener)
                .build();
        requestTagSet.add(SPLASHINFO_TAG);
        // 2500 ms initial timeout, one retry and a backoff multiplier of 1. Volley grows the
        // timeout by timeout times the multiplier, so the retry waits 5000 ms, and a failing
        // request can take about 7.5 s in all.
        request.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1.0f));
        RequestQueueManager.getInstance().addRequest(request);
    }

    @Override
    public void getSplashInfoBySkyWheel(Response.Listener<SplashInfoData> listener) {
        // 请求体为数组：第一项为空对象，第二项为实际参数
        JSONArray requestJson = new JSONArray();
        JSONObject testJson = new JSONObject();
        requestJson.put(testJson);
        JSONObject paramJson = new JSONObject();
        try {
            // If any put throws, paramJson is never appended. The request then goes out holding
            // only the empty first element.
            paramJson.put("showCreativeIds", SplashDataManager.getInstance().getHadShowIDs());
            paramJson.put("lng", ShopApp.getLastBDLng());
            paramJson.put("lat", ShopApp.getLastBDLat());
            requestJson.put(paramJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MiOneRequest request = MiOneRequest.builder()
                .setTag(SPLASHINFOBYSKYWHEEL_TAG)
                .setUrl(HostManager.getMioneHost() + "api.shop.example/mtop/navi/skywheel/shop/splash")
                .setMiOneRequestJson(requestJson.toString())
                .setClass(SplashInfoData.class)
                .setShouldCache(false)
                .setListner(listener)
                .build();
        requestTagSet.add(SPLASHINFOBYSKYWHEEL_TAG);
        RequestQueueManager.getInstance().addRequest(request);
    }

    @Override
    public void cancle() {
        for (Object tag : requestTagSet) {
            RequestQueueManager.getInstance().clearRequest(tag);
        }
    }

    @Override
    public void getJumpInfo(String jumpKey, Response.Listener<StartInfoNew.SplashInfo.JumpInfo> listener) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("jump_key", jumpKey);
        // postApiRequest takes this model as its tag. Adding this to the set lets cancle clear the
        // jump request along with the tagged ones.
        requestTagSet.add(this);
        RequestQueueManager.getInstance().postApiRequest(this,
                HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "app/jumpInfo", postParams,
                StartInfoNew.SplashInfo.JumpInfo.class, false, listener);
    }

    @Override
    public void getApmConfig(final Response.Listener<ApmConfig> callback) {
        ShopJSONRequest request = ShopJSONRequest.builder()
            .setTag(APMCONFIG_TAG)
            .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "app/config")
            .addParams("key", "android_apm_config")
            // POST
            .setMethod(1)
            .addIgnoreCacheKey("phone_name")
            .setClass(ApmConfig.class)
            .setShouldCache(false)
            .setListner(new Response.SimpleListener<ApmConfig>() {

                @Override
                public void onSuccess(ApmConfig data, boolean fromCache) {
                    // A null body is turned into a VolleyError and routed through onError, so the
                    // caller gets one failure path and never a null result.
                    if (null == data) {
                        VolleyError err = new VolleyError("response is null");
                        this.onError(err);
                        return;
                    }
                    // With a null callback, a success is dropped silently and an error is only
                    // logged.
                    if(null != callback) {
                        callback.onSuccess(data, fromCache);
                    }
                }
                @Override
                public void onError(VolleyError error) {
                    // Only a non-null error is logged, but the callback still receives the error
                    // even when it is null.
                    if (null != error) {
                        Log.e("SplashModel", "get android_apm_config error, errorMsg = " + error.getMessage());
                    }
                    if(null != callback) {
                        callback.onError(error);
                    }
                }
            })
            .build();
        requestTagSet.add(APMCONFIG_TAG);
        // Same retry policy as getSplashInfo: 2500 ms, then 5000 ms for the single retry.
        request.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1.0f));
        RequestQueueManager.getInstance().addRequest(request);
    }
}
