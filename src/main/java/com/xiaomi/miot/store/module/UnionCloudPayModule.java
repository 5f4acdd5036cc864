/*
 * Sends a payment request from React Native through StoreApiManager, using the PAY_UNIONCOULDPAY
 * type and the current activity, then hands a single result value back to JavaScript. When the
 * bridge is torn down, the module calls clearPay on StoreApiManager so payment handling held there
 * is released along with it.
 */
package com.xiaomi.miot.store.module;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.xiaomi.miot.store.api.ICallback;
import com.xiaomi.miot.store.common.manager.RNAppStoreApiManager;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.youpin_common.StoreApiManager;
import com.xiaomi.youpin.youpin_constants.YPStoreConstant;

import java.util.Map;

public class UnionCloudPayModule extends ReactContextBaseJavaModule {

    public static String TAG = "UnionCloudPayModule";

    public UnionCloudPayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        return super.getConstants();
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        StoreApiManager.getInstance().clearPay();
    }

    @ReactMethod
    public static void pay(String msg, Callback callback) {
        // A current activity is required to start the payment; without one the callback still
        // fires, with an empty string.
        Activity activity = RNAppStoreApiManager.getInstance().getActivity();
        if(activity != null) {
            StoreApiManager.getInstance().pay(YPStoreConstant.PAY_UNIONCOULDPAY, activity, msg, new ICallback() {
                @Override
                public void callback(Map map) {
                    LogUtils.d(TAG, "res: " + map);
                    if (map != null) {
                        // Only the map's "result" entry is passed to JavaScript; a null map yields
                        // an empty string, so JavaScript gets exactly one argument either way.
                        callback.invoke(map.get("result"));
                    } else {
                        callback.invoke("");
                    }
                }
            });
        } else {
            LogUtils.e(TAG, "UnionCloudPay not implement!");
            callback.invoke("");
        }
    }

    @NonNull
    @Override
    public String getName() {
        // JavaScript looks this module up as UnionCloudPayAndroid, not by the class name.
        return "UnionCloudPayAndroid";
    }

}
