/*
 * Lets JavaScript read, write and delete cookies through MiRNCookieManager as the MiRNWeb module.
 * Each method reads name, value and domain strings from the map and hands them straight to the
 * manager. Only getCookie answers back, through its callback.
 */
package com.xiaomi.retail.mirnsdk2.nativemodules;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.xiaomi.retail.mirnsdk2.cookie.MiRNCookieManager;
import com.xiaomi.retail.mirnsdk2.util.RnCallbackMapUtils;
import com.xiaomi.retail.mirnsdk2.util.RnMapUtils;

/**
 * @description h5 cookie设置
 */
public class MiRNWebModule extends MiRNBaseJavaModule{

    private static final String TAG = "MiRNWebModule";
    private static final String NAME = "MiRNWeb";

    public MiRNWebModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * 设置cookie
     *
     * @ReadableMap.
     * { name: '',
     *   value: '',
     *   domain: '',
     * }
     */
    @ReactMethod
    public void setCookie(ReadableMap map) {
        String name = RnMapUtils.optString(map, "name");
        String value = RnMapUtils.optString(map, "value");
        String domain = RnMapUtils.optString(map, "domain");
        // Fire and forget: the method takes no callback, so JavaScript receives neither
        // confirmation nor error.
        MiRNCookieManager.addCookie(name, value, domain);
    }

    /**
     * 获取cookie
     *
     * @ReadableMap.
     * { name: '',
     *   domain: '',
     * }
     */
    @ReactMethod
    public void getCookie(ReadableMap map, final Callback callback) {
        String name = RnMapUtils.optString(map, "name");
        String domain = RnMapUtils.optString(map, "domain");
        String cookieValue = MiRNCookieManager.getCookieValue(name, domain);
        // This always reports success, wrapping whatever getCookieValue returns without checking
        // it. An absent cookie is therefore not reported as an error.
        callback.invoke(true, RnCallbackMapUtils.getCommonSuccessMap(cookieValue));
    }

    /**
     * 删除cookie
     *
     * @ReadableMap.
     * { name: '',
     *  domain: '',
     * }
     */
    @ReactMethod
    public void removeCookie(ReadableMap map) {
        String name = RnMapUtils.optString(map, "name");
        String domain = RnMapUtils.optString(map, "domain");
        // Like setCookie, this takes no callback, so the removal is never confirmed to JavaScript.
        MiRNCookieManager.removeCookieByName(name, domain);
    }

    /**
     * 删除所有cookie
     */
    @ReactMethod
    public void removeAllCookies() {
        // Clears cookies with a null argument and returns at once; JavaScript receives no
        // completion signal.
        MiRNCookieManager.removeAllCookies(null);
    }
}
