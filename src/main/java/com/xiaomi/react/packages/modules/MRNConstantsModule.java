/*
 * Supplies JavaScript with device, app and account values. getConstants builds one map of them
 * when the bridge asks, so a later change such as a new login is not reflected there, while
 * getUserId and isInEmbedeActivity read live values on each blocking call. refreshToken renews the
 * account service token, throttled by a ten-second window kept in a static field of ShopApp.
 */
package com.xiaomi.react.packages.modules;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.MapBuilder;
import com.xiaomi.mobilestatsbusiness.AccountStatManager;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.io.http.RequestConstants;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.PreferenceUtil;

import java.util.Map;

public class MRNConstantsModule extends ReactContextBaseJavaModule {

    private static final int REACT_PLUGIN_VERSION = 64;
    private final ReactApplicationContext mContext;

    public MRNConstantsModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = MapBuilder.<String, Object>builder()
            .put("deviceId", DeviceUtil.getInstance().getUniqueId())
            .put("appVersion", Device.SHOP_VERSION)
            .put("systemVersion", Device.SYSTEM_VERSION)
            .put("model", Device.MODEL)
            .put("pluginVersion", REACT_PLUGIN_VERSION)
            .put("userId", LoginManager.getInstance().getPrefUserId())
            .put("channelId", Device.CHANNEL_ID)
            .put("clientId", RequestConstants.Values.CLIENT_ID)
            .put("safeAreaBottom", 0)
            .put("safeAreaTop", 0)
            .put("deviceToken", Device.UUID)
            .put("deviceVersion", Device.PRODUCT)
            .build();
        return constants;
    }

    @NonNull
    @Override
    public String getName() {
        return "MRNConstantsModule";
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getUserId() {
        return LoginManager.getInstance().getPrefUserId();
    }

    @ReactMethod
    public void refreshToken(Callback callback) {
        // The window uses the static ShopApp.invalidate_event_time, which other code can also set;
        // e.g. a last refresh at t=0 blocks a call at t=8000 ms and admits one at t=10001 ms. When
        // logged out or inside the window, the callback is never invoked.
        if (LoginManager.getInstance().hasLogin() && System.currentTimeMillis() - ShopApp.invalidate_event_time > 10000) {
            // Stamping the time before the refresh means a failed refresh also holds off retries
            // for the whole window.
            ShopApp.invalidate_event_time = System.currentTimeMillis();
            String st = LoginManager.getInstance().refreshServiceToken("eshopmobile");
            if (TextUtils.isEmpty(st)) {
                // An empty token marks the user logged out in preferences, reports stat code "2"
                // and answers false; a non-empty token answers true plus the token.
                PreferenceUtil.setBooleanPref(ShopApp.instance, "pref_has_login", false);
                AccountStatManager.statRefreshServiceTokenError("2");
                if (callback != null) {
                    callback.invoke(false);
                }
            } else {
                if (callback != null) {
                    callback.invoke(true, st);
                }
            }
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isInEmbedeActivity() {
        return DeviceUtil.getInstance().getIsEmbeActivity();
    }

}
