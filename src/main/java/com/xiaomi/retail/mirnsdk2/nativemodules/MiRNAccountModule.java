/*
 * Exposes the signed-in user id to JavaScript, reading it from the SDK environment's account
 * manager on every call.
 */
package com.xiaomi.retail.mirnsdk2.nativemodules;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.xiaomi.retail.mirnsdk2.MiRNSdkEnv;
import com.xiaomi.retail.mirnsdk2.util.RnCallbackMapUtils;

public class MiRNAccountModule extends MiRNBaseJavaModule {
    private static final String NAME = "MiRNAccount";

    public MiRNAccountModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getUserId(Callback callback){
        String userId = MiRNSdkEnv.getInstance().getAccountManager().getUserId();
        // The call always reports success: the first argument is true and the id is wrapped in the
        // common success map, with no check on what the account manager returned.
        callback.invoke(true,RnCallbackMapUtils.getCommonSuccessMap(userId));
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
