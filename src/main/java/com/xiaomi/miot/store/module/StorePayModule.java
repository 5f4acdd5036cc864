package com.xiaomi.miot.store.module;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.xiaomi.miot.store.api.ICallback;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.youpin_common.StoreApiManager;

import java.util.Map;

/**
 * A pay channel of the store for JS: pay(msg, callback) pays through StoreApiManager with the
 * channel's pay type; the callback gets the result code (0 paid, 1 cancelled, -1 failed), or ""
 * when no activity is in front.
 */
abstract class StorePayModule extends ReactContextBaseJavaModule {

    StorePayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /** One of YPStoreConstant's PAY_ types. */
    abstract String getPayType();

    @ReactMethod
    public void pay(String msg, final Callback callback) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            LogUtils.e(getName(), "no activity to pay in");
            callback.invoke("");
            return;
        }
        StoreApiManager.getInstance().pay(getPayType(), activity, msg, new ICallback() {
            @Override
            public void callback(Map map) {
                callback.invoke(map != null ? map.get("result") : "");
            }
        });
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        StoreApiManager.getInstance().clearPay();
    }
}
