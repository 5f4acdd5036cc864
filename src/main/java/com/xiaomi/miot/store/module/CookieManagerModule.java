/*
 * Exposes cookie operations to JavaScript as a React Native native module, delegating each call to
 * the shared YouPinCookieManager instance. Setting, removing and clearing cookies run on the
 * calling thread. Reading runs on a background AsyncTask and hands the result back through a
 * JavaScript callback.
 */
package com.xiaomi.miot.store.module;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.sankuai.waimai.router.Router;
import com.xiaomi.youpin.component.bizservices.IServiceTokenCacheManager;
import com.xiaomi.youpin.cookie.YouPinCookieManager;

public class CookieManagerModule extends ReactContextBaseJavaModule {

    public CookieManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript code reaches this module under this name.
        return "CookieManager";
    }

    @ReactMethod
    public void setCookie(@NonNull String cookieName, String cookieValue) {
        YouPinCookieManager.getInstance().setCookie(cookieName, cookieValue);
    }

    @ReactMethod
    public void removeCookie(@NonNull String cookieName) {
        YouPinCookieManager.getInstance().removeCookie(cookieName);
    }

    @ReactMethod
    public void getCookie(@NonNull final String url, @NonNull final Callback callback) {
        // The cookie lookup and service-lookup work run off the calling thread, and the callback
        // is invoked from that background thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                String cookie = YouPinCookieManager.getInstance().getCookie(url);
                // Only URLs ending in this host get an expiry appended; for example, cookie "a=1"
                // with token time "T" becomes "a=1;expires_date=T". A missing service or an empty
                // time leaves the cookie unchanged.
                if(url.endsWith("shopapi.store.example")) {
                    IServiceTokenCacheManager serviceTokenCacheManager = Router.getService(IServiceTokenCacheManager.class, "ServiceTokenCache");
                    String time = serviceTokenCacheManager != null ? serviceTokenCacheManager.getServiceTokenTime("miotstore") : null;
                    cookie = !TextUtils.isEmpty(time) ? cookie + ";expires_date=" + time : cookie;
                }
                // A null callback means the result is computed but not delivered.
                if(callback != null) {
                    callback.invoke(cookie);
                }
                return null;
            }
        }.execute();

    }

    @ReactMethod
    public void removeAllCookies() {
        YouPinCookieManager.getInstance().removeAllCookies();
    }

}
