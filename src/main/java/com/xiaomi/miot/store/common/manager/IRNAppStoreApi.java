/*
 * Declares the operations that RNAppStoreApiManager.getInstance hands out through either of its
 * two implementations: setup, opening store pages, reloading and updating bundles, account
 * changes, sending events to JavaScript, and tracking the current activity, fragment and React
 * context. Callers see only this interface, so the choice between implementations stays inside
 * RNAppStoreApiManager.
 */
package com.xiaomi.miot.store.common.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.xiaomi.miot.store.api.IMiotStoreApi;
import com.xiaomi.miot.store.api.RNStoreApiProvider;
import com.xiaomi.shop2.fragment.BaseFragment;
import com.xiaomi.youpin.youpin_common.login.IYouPinAccountManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IRNAppStoreApi {
    RNStoreApiProvider getAppStoreApiProvider();

    void initial(IMiotStoreApi api, RNStoreApiProvider listener);

    void openStore();

    void openPage(String type);

    void openPage();

    void reloadRN();

    @Deprecated
    boolean isReactInitialized();

    BaseFragment getFragment();

    void setFragment(BaseFragment fragment);

    Activity getActivity();

    void setActivity(Activity activity);

    Activity getLongCycleActivity();

    void setLongCycleActivity(Activity longCycleActivity);

    @Deprecated
    void updateJSBundle();

    void updateCommonBundle();

    void updateAccount();

    void clearAccount();

    void userStatusChange(WritableMap data);

    /**
     * Takes a plain Map; JsEventHelper.convertMap is this package's helper for turning such a map
     * into a WritableMap, and it keeps only string, floating-point, boolean and integer values.
     */
    boolean sendJsEvent(String action, Map<String, Object> data);

    boolean sendJsEventMap(String action, WritableMap params);

    List<ReactPackage> getReactPackageList();

    @Deprecated
    ReactInstanceManager getReactInstanceManager();

    @Deprecated
    ReactInstanceManager getReactInstanceManager(String mLnModule);

    ReactContext getReactContext();

    @Deprecated
    void setModule(String module);

    /**
     * OnInitialCompleteListener declares success, failure and context-recreated callbacks;
     * removeInitialReactListener takes the same listener type to detach it.
     */
    @Deprecated
    void initReactNative(boolean isForceNew, OnInitialCompleteListener listener);

    @Deprecated
    void removeInitialReactListener(OnInitialCompleteListener listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setIYouPinAccountManager(IYouPinAccountManager manager);

    IYouPinAccountManager getIYouPinAccountManager();

    WritableMap getRNInfo();

    /**
     * Listeners are held through WeakReference, so the map alone does not keep them from being
     * garbage collected, and callers must expect get() to return null.
     */
    HashMap<String, WeakReference<LifecycleEventListener>> getActLife();

    void removeActLife(String currentActivityName, String pageName, String launchInfo);

    void reloadYrnBundleIfNecessary();

    /**
     * Same parameter and return shapes as YrnModuleHelper.updateMap and urlToModule.
     */
    void updateYrnModuleToPathMap(Map<String, String> mapModuleToPath);

    String urlToRnModule(String url);

    Application getApplication();

    boolean isNativeReactEnable();

    void openStore(Context context, String url);

    void openStore(String url);

    void openPage(Activity activity, String url, int requestCode);

    @Deprecated
    void forceUpdateSingleBundle();

    void updateAuth(WritableMap data);

    /**
     * Also a WeakReference, so get() may return null once the activity has been collected.
     */
    WeakReference<Activity> getResumeActivity();

    void setResumeActivity(WeakReference<Activity> resumeActivity);

    int getWidth();

    void setWidth(int width);

    String getBundlePath();

}
