/*
 * Carries out actions that JavaScript sends as JSON strings. Action strings are parsed into
 * HomeAction and handed to HomeThemeItemClick on the UI thread, against an activity taken from the
 * React context or, failing that, from the current MiRN page's bridge. The coupon call posts a
 * request to the shop API through Volley and reports back on the callback. invokeMethod also
 * reports each raw payload as a stat event.
 */
package com.xiaomi.react.packages.modules;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.xiaomi.mirn_sdk.bridge.MiRNBridge;
import com.xiaomi.mirn_sdk.bridge.MiRNBridgeManager;
import com.xiaomi.mirn_sdk.context.ReactRootViewContext;
import com.xiaomi.mirn_sdk.utils.LogUtils;
import com.xiaomi.mirn_sdk.view.MiRNPageManager;
import com.xiaomi.react.packages.utils.StatManager;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopApiError;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.view.type.model.HomeAction;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.LuckyLotteryResult;
import com.xiaomi.view.type.widget.HomeThemeItemClick;

import java.io.Serializable;
import java.util.HashMap;

public class MRNHandlerManagerModule extends ReactContextBaseJavaModule {
    public static final String TAG = "MRNHandlerManagerModule";
    private ReactApplicationContext mReactContext;

    public MRNHandlerManagerModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @NonNull
    @Override public String getName() {
        return "MRNHandlerManager";
    }

    @ReactMethod
    public void invokeMethod(String data, Callback callback) {

        // A payload that parses to null is only logged, but the stat event below is still sent.
        HomeAction homeAction = JSON.parseObject(data, HomeAction.class);

        if (homeAction != null) {
            LogUtils.d(TAG, "invokeMethod homeAction = " + homeAction.toString());
            // The React context's activity comes first; when it is null, the bridge of the current
            // page's live React context supplies one, with each step down that chain null-checked.
            Activity currentActivity = mReactContext.getCurrentActivity();
            if (currentActivity == null) {
                ReactRootViewContext reactRootViewContext = MiRNPageManager.getInstance().getCurrentPage();
                if (reactRootViewContext != null && reactRootViewContext.getReactRootView() != null) {
                    if (reactRootViewContext.getReactRootView().getReactInstanceManager() != null
                            && reactRootViewContext.getReactRootView().getReactInstanceManager().getCurrentReactContext() != null) {
                        MiRNBridge bridge = MiRNBridgeManager.getInstance()
                                .getMiRNBridgeWithReactContext(reactRootViewContext.getReactRootView().getReactInstanceManager().getCurrentReactContext());
                        if (bridge != null) {
                            currentActivity = bridge.getActivity();
                        }
                    }
                }
            }
            if (currentActivity != null) {
                // A second local is needed because currentActivity is reassigned above, so the
                // lambda cannot capture it.
                Activity activity = currentActivity;
                // Posted to the UI thread because React Native runs bridge methods off it.
                AndroidUtil.runOnUIThread(() -> {
                    HomeThemeItemClick.onActionClick(activity, homeAction, "");
                });
            } else {
                LogUtils.d(TAG,"invokeMethod currentActivity = null");
            }
        } else {
            LogUtils.d(TAG,"invokeMethod homeAction = null");
        }

        // Sent on every call whatever the parse and activity outcome, with the unparsed string
        // under "data"; the double-brace form builds an anonymous HashMap subclass.
        StatManager.getInstance().reportEvent("mirn_event", "RN\u70b9\u51fb",
                new HashMap<String, String>() {
                    {
                        put("data", data);
                    }
                });

    }

    @ReactMethod
    public void showSimilarGoods(String data) {
        LogUtils.d(TAG, data);
        Goods goods = JSON.parseObject(data, Goods.class);
    }

    @ReactMethod
    public void getCoupons(String data, Callback callback) {

        // With a null item no request is sent and the callback is never called.
        HomeSectionItem homeSectionItem = JSON.parseObject(data, HomeSectionItem.class);

        if (homeSectionItem != null) {

            String url = HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "activity/prize_draw_lucky";

            // Posts activity_code from the parsed item and the fixed component
            // "lucky_coupon_time"; caching is off, so each call goes to the network.
            ShopJSONRequest request = ShopJSONRequest.builder().setUrl(url).setTag(this)
                    .addParams("activity_code", homeSectionItem.mActivityCode).addParams("component",
                          "lucky_coupon_time")
                    .setShouldCache(false).setClass(LuckyLotteryResult.class)
                    .setListner(new Response.SimpleListener<LuckyLotteryResult>() {
                        @Override public void onSuccess(LuckyLotteryResult response, boolean fromCache) {
                            super.onSuccess(response, fromCache);
                            WritableMap map = Arguments.createMap();
                            // A null response still answers true, with an empty map.
                            if (response != null) {
                                map.putString("btn_type", response.btn_type);
                                map.putString("title", response.title);
                            }
                            callback.invoke(true,map);
                        }

                        @Override public void onError(VolleyError error) {
                            super.onError(error);
                            // The error is shown as a toast before the callback gets false and an
                            // empty map, so JavaScript learns that it failed but not why.
                            ShopApiError.toastError(error);
                            WritableMap map = Arguments.createMap();
                            callback.invoke(false,map);

                        }

                        @Override public void onFinish() {
                            super.onFinish();
                        }
                    }).build();

            // The request runs asynchronously; the callback fires later from the listener.
            RequestQueueManager.getInstance().addRequest(request);
        }

    }

    @ReactMethod
    public void jumpAndFinishCurrentPage(String params){
        HomeAction homeAction = JSON.parseObject(params, HomeAction.class);
        if(homeAction==null){
            Log.w(TAG, "jumpAndFinishCurrentPage,invalid param:" + params);
            return ;
        }
        Log.d(TAG, "jumpAndFinishCurrentPage,param:" + homeAction);
        Activity currentActivity = getCurrentActivity();
        // Without a current activity the parsed action is dropped without a log.
        if (null == currentActivity) return;
        // The action runs before the calling activity is finished, so the next screen starts
        // before this one closes; finish is skipped when the activity is already closing.
        AndroidUtil.runOnUIThread(() -> {
            HomeThemeItemClick.onActionClick(currentActivity, homeAction, "");
            if (!currentActivity.isFinishing()) {
                currentActivity.finish();
            }
        });
    }

    /**
     * Field names match the JSON keys, so fastjson fills them by name.
     */
    class Goods {

        public String id;

        public String product_name;

        public String product_org_price;

        public String product_price;

        public String product_short_name;

        public String img_url;

        public boolean show_price_qi;
    }

    class Action implements Serializable {
        public String path;

        public String extra;

        public String type;

        public String log_code;

    }
}
