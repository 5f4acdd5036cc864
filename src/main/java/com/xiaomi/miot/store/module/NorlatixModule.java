/*
 * A JS pay channel named NorlatixAndroid. Its pay method, inherited from StorePayModule, pays
 * through StoreApiManager with the PAY_NORLATIX type from YPStoreConstant.
 */
package com.xiaomi.miot.store.module;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.xiaomi.youpin.youpin_constants.YPStoreConstant;

/**
 * 小米支付：JS 的 NorlatixAndroid.pay(msg, callback)
 */
public class NorlatixModule extends StorePayModule {

    public NorlatixModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    String getPayType() {
        return YPStoreConstant.PAY_NORLATIX;
    }

    @NonNull
    @Override
    public String getName() {
        return "NorlatixAndroid";
    }
}
