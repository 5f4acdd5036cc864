/*
 * Holds the store's state on the older RN container as one process-wide instance: the host's
 * provider, weak references to the current, long-lived and resumed activities and the fragment,
 * the account manager and a width. Pages open through PageOpenHelper.openPage, with DEFAULT_URL
 * when no URL is given. Login state, user status and auth changes become JS events sent to each
 * bridge in MiRNBridgeManager's usedBridges. The React instance and context come from the last
 * bridge in that list, and the store counts as initialized once the list is non-empty. initial
 * must run before isNativeReactEnable or getAppStoreApiProvider can see the host's provider.
 */
package com.xiaomi.miot.store.common.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.shell.MainReactPackage;
import com.xiaomi.miot.store.api.IMiotStoreApi;
import com.xiaomi.miot.store.api.RNStoreApiProvider;
import com.xiaomi.miot.store.common.MiotStorePackage;
import com.xiaomi.miot.store.mirn.RHRNPackageUtils;
import com.xiaomi.mirn_sdk.MiRNManager;
import com.xiaomi.mirn_sdk.bridge.MiRNBridge;
import com.xiaomi.mirn_sdk.bridge.MiRNBridgeManager;
import com.xiaomi.shop2.fragment.BaseFragment;
import com.xiaomi.youpin.common.util.AppInfo;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.youpin_common.StoreApiManager;
import com.xiaomi.youpin.youpin_common.login.IYouPinAccountManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The store on the older RN container (mirn_sdk, one bridge per bundle), used when YRN v3 is off
 * (MiotStoreApi.setUseYRNV3(false)): pages open in the MiotStore*MainActivity set
 * (PageOpenHelper.openPage), JS events go to every bridge in use.
 */
public class OldRNAppStoreApiManager implements IRNAppStoreApi {
    private static final String TAG = "OldRNAppStoreApiManager";
    /**
     * The page that openStore() and openPage() open when called without a URL.
     */
    static final String DEFAULT_URL = "http://home.mi.com/shop/main";
    /**
     * Built eagerly with the class; the private constructor keeps this the only instance.
     */
    private static final OldRNAppStoreApiManager sInstance = new OldRNAppStoreApiManager();

    private RNStoreApiProvider mAppStoreApiProvider;
    private IYouPinAccountManager mIYouPinAccountManager;
    /**
     * Weak, so that holding an activity or fragment here does not keep it in memory after it is
     * gone; the setters store null rather than a weak reference to null.
     */
    private WeakReference<Activity> mActivityRef;
    private WeakReference<Activity> mLongCycleActivityRef;
    private WeakReference<BaseFragment> mFragmentRef;
    /**
     * Kept exactly as the caller hands it in, so it may be null or may point to a collected
     * activity.
     */
    private WeakReference<Activity> mResumeActivity;
    /**
     * Created lazily by getActLife and keyed by activity name.
     */
    private HashMap<String, WeakReference<LifecycleEventListener>> mActLife;
    /**
     * Replaced each time getReactPackageList runs; until then onActivityResult skips it.
     */
    private MiotStorePackage mMiotStorePackage;
    private int mWidth;

    private OldRNAppStoreApiManager() {
    }

    public static OldRNAppStoreApiManager getInstance() {
        return sInstance;
    }

    @Override
    public RNStoreApiProvider getAppStoreApiProvider() {
        return mAppStoreApiProvider;
    }

    @Override
    public void initial(IMiotStoreApi api, RNStoreApiProvider listener) {
        // Stored even when null, which clears an earlier provider; onInitial runs only for a
        // non-null one.
        mAppStoreApiProvider = listener;
        if (listener != null) {
            listener.onInitial(api);
        }
    }

    @Override
    public void openStore() {
        openPage(null, DEFAULT_URL, -1);
    }

    @Override
    public void openStore(Context context, String url) {
        // A non-activity context, such as the application, is passed on as a null activity.
        openPage(context instanceof Activity ? (Activity) context : null, url, -1);
    }

    @Override
    public void openStore(String url) {
        openPage(null, url, -1);
    }

    @Override
    public void openPage(String type) {
        // The type string is used as the page URL.
        openPage(null, type, -1);
    }

    @Override
    public void openPage() {
        openPage(null, DEFAULT_URL, -1);
    }

    @Override
    public void openPage(Activity activity, String url, int requestCode) {
        PageOpenHelper.openPage(activity, url, requestCode);
    }

    @Override
    public void reloadRN() {
    }

    @Override
    public boolean isReactInitialized() {
        // True once at least one bridge is in use.
        return !MiRNBridgeManager.getInstance().usedBridges.isEmpty();
    }

    @Override
    public BaseFragment getFragment() {
        return mFragmentRef == null ? null : mFragmentRef.get();
    }

    @Override
    public void setFragment(BaseFragment fragment) {
        mFragmentRef = fragment == null ? null : new WeakReference<>(fragment);
    }

    @Override
    public Activity getActivity() {
        return mActivityRef == null ? null : mActivityRef.get();
    }

    @Override
    public void setActivity(Activity activity) {
        mActivityRef = activity == null ? null : new WeakReference<>(activity);
    }

    @Override
    public Activity getLongCycleActivity() {
        return mLongCycleActivityRef == null ? null : mLongCycleActivityRef.get();
    }

    @Override
    public void setLongCycleActivity(Activity longCycleActivity) {
        mLongCycleActivityRef = longCycleActivity == null ? null : new WeakReference<>(longCycleActivity);
    }

    @Override
    public void updateJSBundle() {
    }

    @Override
    public void updateCommonBundle() {
    }

    @Override
    public void updateAccount() {
        sendLoginInfo(true);
    }

    @Override
    public void clearAccount() {
        sendLoginInfo(false);
    }

    /**
     * Sends "LoginInfo" with a single "login" flag: true from updateAccount, false from
     * clearAccount.
     */
    private void sendLoginInfo(boolean login) {
        WritableMap account = Arguments.createMap();
        account.putBoolean("login", login);
        sendJsEventMap("LoginInfo", account);
    }

    @Override
    public void userStatusChange(WritableMap data) {
        sendJsEventMap("krh_userStatusChange", data);
    }

    @Override
    public void updateAuth(WritableMap data) {
        sendJsEventMap("updateAuth", data);
    }

    /** Sent to every bridge in use; true when one of them took it. */
    @Override
    public boolean sendJsEvent(String action, Map<String, Object> data) {
        // The non-short-circuit |= lets every bridge get the event even after one accepts it. With
        // two bridges answering true and then false, the result is true; with no bridges it stays
        // false.
        boolean sent = false;
        for (MiRNBridge bridge : MiRNBridgeManager.getInstance().usedBridges) {
            sent |= MiRNManager.getInstance().sendJsEvent(bridge, action, data);
        }
        LogUtils.d(TAG, "sendJsEvent " + action + " " + sent);
        return sent;
    }

    @Override
    public boolean sendJsEventMap(String action, WritableMap params) {
        // A null map sends nothing and returns false; otherwise it is turned into a plain map for
        // sendJsEvent.
        return params != null && sendJsEvent(action, params.toHashMap());
    }

    @Override
    public List<ReactPackage> getReactPackageList() {
        List<ReactPackage> packageList = new ArrayList<>();
        packageList.add(new MainReactPackage());
        // The latest package built is the one activity results reach.
        mMiotStorePackage = new MiotStorePackage();
        packageList.add(mMiotStorePackage);
        // Order of the list: the main package, then the store's package, then the base packages.
        packageList.addAll(RHRNPackageUtils.getBasePackageList());
        return packageList;
    }

    @Override
    public ReactInstanceManager getReactInstanceManager() {
        List<MiRNBridge> bridges = MiRNBridgeManager.getInstance().usedBridges;
        // The newest bridge wins; with three bridges in use this takes the one at index 2, and
        // with none it returns null.
        return bridges.isEmpty() ? null : bridges.get(bridges.size() - 1).getReactInstanceManager();
    }

    @Override
    public ReactInstanceManager getReactInstanceManager(String mLnModule) {
        // The module name is not used; every module gets the same instance.
        return getReactInstanceManager();
    }

    @Override
    public ReactContext getReactContext() {
        ReactInstanceManager manager = getReactInstanceManager();
        // Null when no bridge is in use or the instance has no context yet.
        return manager == null ? null : manager.getCurrentReactContext();
    }

    @Override
    public void setModule(String module) {
    }

    @Override
    public void initReactNative(boolean isForceNew, OnInitialCompleteListener listener) {
    }

    @Override
    public void removeInitialReactListener(OnInitialCompleteListener listener) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the store package when one exists, and always to StoreApiManager.
        if (mMiotStorePackage != null) {
            mMiotStorePackage.onActivityResult(requestCode, resultCode, data);
        }
        StoreApiManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setIYouPinAccountManager(IYouPinAccountManager manager) {
        mIYouPinAccountManager = manager;
    }

    @Override
    public IYouPinAccountManager getIYouPinAccountManager() {
        return mIYouPinAccountManager;
    }

    @Override
    public WritableMap getRNInfo() {
        WritableMap info = Arguments.createMap();
        info.putString("engine", "mirn_sdk");
        // Reports the engine name and how many bridges are in use.
        info.putInt("bridges", MiRNBridgeManager.getInstance().usedBridges.size());
        return info;
    }

    @Override
    public HashMap<String, WeakReference<LifecycleEventListener>> getActLife() {
        // Created on first request, so removeActLife before any request finds nothing to remove.
        if (mActLife == null) {
            mActLife = new HashMap<>();
        }
        return mActLife;
    }

    @Override
    public void removeActLife(String currentActivityName, String pageName, String launchInfo) {
        // Only the activity name is used as the key; the page name and launch info play no part.
        if (mActLife != null) {
            mActLife.remove(currentActivityName);
        }
    }

    @Override
    public void reloadYrnBundleIfNecessary() {
    }

    @Override
    public void updateYrnModuleToPathMap(Map<String, String> mapModuleToPath) {
        // The module-to-path map lives in YrnModuleHelper, which urlToRnModule also reads.
        YrnModuleHelper.updateMap(mapModuleToPath);
    }

    @Override
    public String urlToRnModule(String url) {
        return YrnModuleHelper.urlToModule(url);
    }

    @Override
    public Application getApplication() {
        return AppInfo.getContext();
    }

    @Override
    public boolean isNativeReactEnable() {
        // False until a provider is set and while that provider declines the store.
        return mAppStoreApiProvider != null && mAppStoreApiProvider.enableStore();
    }

    @Override
    public void forceUpdateSingleBundle() {
    }

    @Override
    public WeakReference<Activity> getResumeActivity() {
        return mResumeActivity;
    }

    @Override
    public void setResumeActivity(WeakReference<Activity> resumeActivity) {
        mResumeActivity = resumeActivity;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public void setWidth(int width) {
        mWidth = width;
    }

    @Override
    public String getBundlePath() {
        // This container exposes no bundle path, so callers always get null.
        return null;
    }
}
