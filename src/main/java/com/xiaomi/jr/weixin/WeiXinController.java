/*
 * Keeps process-wide state for the opensdk: the app id, one lazily created IWXAPI, and two handler
 * tables keyed by request or response type that WXEntryActivityImpl reads when callbacks arrive.
 * initialize must run before the first getWXAPI call. The API is created and registered with
 * whatever id is set at that moment, and it is never rebuilt afterwards.
 */
package com.xiaomi.jr.weixin;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.jr.common.utils.Callback;

public class WeiXinController {
    public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
    private static String sAppId;
    private static IWXAPI sWXAPI;
    /**
     * Keyed by the SDK's type int; registering again for the same type replaces the earlier
     * callback. Neither table is synchronized.
     */
    static SparseArray<Callback<BaseReq>> sWXRequestHandlers = new SparseArray<>();
    static SparseArray<Callback<BaseResp>> sWXResponseHandlers = new SparseArray<>();

    public static void initialize(@NonNull String appId) {
        sAppId = appId;
    }

    public static IWXAPI getWXAPI(Context context) {
        if (sWXAPI == null) {
            // Only the context from the first call is used; later callers get the cached instance.
            // The true argument turns on the SDK's signature check.
            sWXAPI = WXAPIFactory.createWXAPI(context, sAppId, true);
            sWXAPI.registerApp(sAppId);
        }
        return sWXAPI;
    }

    public static void registerWXRequestHandler(int weixinAPiType, Callback<BaseReq> callback) {
        sWXRequestHandlers.put(weixinAPiType, callback);
    }

    public static void registerWXResponseHandler(int weixinAPiType, Callback<BaseResp> callback) {
        sWXResponseHandlers.put(weixinAPiType, callback);
    }

    public static void unregisterWXRequestHandler(int weixinAPiType) {
        sWXRequestHandlers.remove(weixinAPiType);
    }

    public static void unregisterWXResponseHandler(int weixinAPiType) {
        sWXResponseHandlers.remove(weixinAPiType);
    }
}
