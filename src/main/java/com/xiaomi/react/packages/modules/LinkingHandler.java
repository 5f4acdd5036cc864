/*
 * Handles React Native linking events of two types, "openURL" and "canOpenURL", and answers
 * through the base class's postSuccess and postError. Any other event type returns without
 * invoking the callback.
 */
package com.xiaomi.react.packages.modules;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.xiaomi.react.packages.modules.utils.SafeReadableMap;
import com.xiaomi.shop.pay2.PayMode;
import com.xiaomi.shop.pay2.PayResultListener;
import com.xiaomi.shop.pay2.Payment;
import com.xiaomi.shop2.util.OutLinkingUtil;

public class LinkingHandler extends ReactBaseEventHandler {
    private static final String METHOD_OPENURL = "openURL";
    private static final String METHOD_CAN_OPENURL = "canOpenURL";
    public LinkingHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void handleEvent(final String eventName, final String eventType, final SafeReadableMap eventConfig, final Callback eventRespCallback) {
        if (METHOD_OPENURL.equals(eventType)) {
            handleOpenURl (eventConfig, eventRespCallback);
            return;
        }else if(METHOD_CAN_OPENURL.equals(eventType)) {
            handleCanOpen(eventConfig , eventRespCallback);
            return;
        }
    }


    private void handleCanOpen(SafeReadableMap eventConfig, Callback eventRespCallback) {
        String url = eventConfig.getString("url");
        if(TextUtils.isEmpty(url)){
            postError(eventRespCallback);
            return;
        }
        else if(url.contains("tel")||url.contains("http")) {
            postSuccess(eventRespCallback);
        }else{
            postError(eventRespCallback);
        }

    }

    /**
     * A URL containing "scheme" starts the payment flow, which uses the config's "payData" rather
     * than the URL itself. The callback is then answered when the listener reports the outcome.
     * Other URLs are handed to OutLinkingUtil, and success is reported immediately.
     */
    private void handleOpenURl(SafeReadableMap eventConfig, final Callback callback) {
        String url = eventConfig.getString("url");
        if(TextUtils.isEmpty(url)){
            postError(callback);
            return;
        }
        if (url.contains("scheme")) {
            startAliPayScheme(eventConfig, new PayResultListener() {
                @Override
                public void onPayResult(PayMode payMode, boolean success, String msg) {
                    if (success) {
                        postSuccess(callback);
                    } else {
                        postError(callback, msg);
                    }
                }
            });
        } else {
            OutLinkingUtil.getInstance().OpenUrl(url);
            postSuccess(callback);
        }
    }

    private void startAliPayScheme(SafeReadableMap eventConfig, PayResultListener listener) {
        String payData = eventConfig.getString("payData");
        // The current activity must be a FragmentActivity. Any other type throws
        // ClassCastException here.
        new Payment((FragmentActivity)getCurrentActivity()).startAlipayScheme(payData,listener);
    }
}
