/*
 * Exposes two methods to React Native that delegate to the YPDToast singleton: one shows a message
 * and passes its id to a callback, the other closes a message by that id. The module name comes
 * from the singleton, so the JS side uses whatever name YPDToast reports.
 */
package com.dorleno.toast.duplo.rn;

import android.app.Activity;
import android.content.Context;

import com.dorleno.toast.YPDToast;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * RN 模块：显示提示（回调提示 id）与按 id 关闭
 */
public class YPDToastModuleRN extends ReactContextBaseJavaModule {

    public YPDToastModuleRN(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return YPDToast.getInstance().getRNModuleName();
    }

    @ReactMethod
    public void toast(String message, int type, Callback callback) {
        Activity activity = getCurrentActivity();
        // The current activity is preferred because only an activity context lets TYPE_DIALOG show
        // a dialog; with the application context the message falls back to a toast.
        Context context = activity != null ? activity : getReactApplicationContext();
        int id = YPDToast.getInstance().toast(context, message, type);
        if (callback != null) {
            // The id is passed back so that JS can later call dismiss with it.
            callback.invoke(id);
        }
    }

    @ReactMethod
    public void dismiss(int id) {
        YPDToast.getInstance().dismiss(id);
    }
}
