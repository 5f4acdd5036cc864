/*
 * A JS pay channel named WxpayAndroid. Its pay method, inherited from StorePayModule, pays through
 * StoreApiManager with the PAY_WXPAY type from YPStoreConstant.
 */
package com.xiaomi.miot.store.module;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.xiaomi.youpin.youpin_constants.YPStoreConstant;

/**
 * 微信支付：JS 的 WxpayAndroid.pay(msg, callback)
 */
public class WxpayModule extends StorePayModule {

    public WxpayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    String getPayType() {
        return YPStoreConstant.PAY_WXPAY;
    }

    @NonNull
    @Override
    public String getName() {
        return "WxpayAndroid";
    }
}
