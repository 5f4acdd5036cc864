/*
 * A JS pay channel named UnionNorlaTixAndroid. Its pay method, inherited from StorePayModule, pays
 * through StoreApiManager with the PAY_NORLATIX_INSTALMENT type from YPStoreConstant.
 */
package com.xiaomi.miot.store.module;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.xiaomi.youpin.youpin_constants.YPStoreConstant;

/**
 * 分期支付：JS 的 UnionNorlaTixAndroid.pay(msg, callback)
 */
public class UnionNorlaTixModule extends StorePayModule {

    public UnionNorlaTixModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    String getPayType() {
        return YPStoreConstant.PAY_NORLATIX_INSTALMENT;
    }

    @NonNull
    @Override
    public String getName() {
        return "UnionNorlaTixAndroid";
    }
}
