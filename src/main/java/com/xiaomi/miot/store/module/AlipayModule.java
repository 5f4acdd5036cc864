/*
 * JS module AlipayAndroid: StorePayModule does all the paying, and this subclass only picks the
 * Alipay pay type and the name JS calls the module by.
 */
package com.xiaomi.miot.store.module;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.xiaomi.youpin.youpin_constants.YPStoreConstant;

/**
 * 支付宝：JS 的 AlipayAndroid.pay(msg, callback)
 */
public class AlipayModule extends StorePayModule {

    public AlipayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    String getPayType() {
        return YPStoreConstant.PAY_ALIPAY;
    }

    @NonNull
    @Override
    public String getName() {
        return "AlipayAndroid";
    }
}
