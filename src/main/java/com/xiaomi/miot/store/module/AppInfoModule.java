/*
 * JS module AppInfo. React Native reads its constants when JS first loads the module, so later
 * changes to channel or environment are not seen. watchMarketAppStatus registers a single
 * receiver, kept for the module's life and unregistered when the React instance is destroyed.
 */
package com.xiaomi.miot.store.module;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.xiaomi.youpin.common.util.AppInfo;
import com.xiaomi.youpin.youpin_common.StoreApiManager;
import com.xiaomi.youpin.youpin_common.StoreApiProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用信息常量：版本、渠道、系统版本与是否测试环境
 */
public class AppInfoModule extends ReactContextBaseJavaModule {
    private DirectMailStatusReceiver mDirectMailStatusReceiver;

    public AppInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Follows the app market's install status of one package (a direct-mail download): each status
     * reaches JS as "rh_market_app_status".
     */
    @ReactMethod
    public void watchMarketAppStatus(String packageName) {
        // The receiver is created once and reused: a later call only changes its target package,
        // so the last package named is the one followed.
        if (mDirectMailStatusReceiver == null) {
            mDirectMailStatusReceiver = new DirectMailStatusReceiver(getReactApplicationContext());
        }
        mDirectMailStatusReceiver.setTargetPackage(packageName);
        mDirectMailStatusReceiver.register(getReactApplicationContext());
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // The receiver is null when watchMarketAppStatus was never called, and then nothing is
        // unregistered.
        if (mDirectMailStatusReceiver != null) {
            getReactApplicationContext().unregisterReceiver(mDirectMailStatusReceiver);
            mDirectMailStatusReceiver = null;
        }
    }

    @NonNull
    @Override
    public String getName() {
        return "AppInfo";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("appVersion", AppInfo.getAppVersion(getReactApplicationContext()));
        constants.put("appVersionCode", AppInfo.getAppVersionCode(getReactApplicationContext()));
        constants.put("systemVersion", Build.VERSION.RELEASE);
        constants.put("model", Build.MODEL);
        StoreApiProvider provider = StoreApiManager.getInstance().getStoreApiProvider();
        // Without a store provider, channel is "" and isTestEnv is false, so JS always finds both
        // keys.
        constants.put("channel", provider == null ? "" : provider.channel());
        constants.put("isTestEnv", provider != null && provider.isTestEnv());
        return constants;
    }
}
