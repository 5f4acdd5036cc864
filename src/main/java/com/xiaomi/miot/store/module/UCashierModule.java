/*
 * A JS pay channel named UCashierAndroid. Its pay method, inherited from StorePayModule, pays
 * through StoreApiManager with the PAY_UCASHIER type from YPStoreConstant.
 */
package com.xiaomi.miot.store.module;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.xiaomi.youpin.youpin_constants.YPStoreConstant;

/**
 * 收银台：JS 的 UCashierAndroid.pay(msg, callback)
 */
public class UCashierModule extends StorePayModule {

    public UCashierModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    String getPayType() {
        return YPStoreConstant.PAY_UCASHIER;
    }

    @NonNull
    @Override
    public String getName() {
        return "UCashierAndroid";
    }
}
