/*
 * Serves as the one process-wide bridge between the host app and the MiRN-managed React Native
 * runtime for RNConfig.APP_NAME. initial() must run first: it stores the providers, creates the
 * main-thread Handler and registers quit listeners. updateJSBundle() starts MiRN; once a React
 * context with an active catalyst instance exists, proxyReactNetwork installs a network proxy on
 * the main thread and then notifies the provider. The current activity and fragment are held only
 * through weak or soft references, so the singleton does not keep them alive. JS events, instance
 * managers and bundle info are always looked up through MiRNManager under RNConfig.APP_NAME.
 */
package com.xiaomi.miot.store.mirn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.network.NetworkingModule;
import com.facebook.react.shell.MainPackageConfig;
import com.facebook.react.shell.MainReactPackage;
import com.xiaomi.miot.store.api.IMiotStoreApi;
import com.xiaomi.miot.store.api.RNStoreApiProvider;
import com.xiaomi.miot.store.common.MiotStorePackage;
import com.xiaomi.miot.store.common.manager.IRNAppStoreApi;
import com.xiaomi.miot.store.common.manager.OnInitialCompleteListener;
import com.xiaomi.miot.store.common.manager.PageOpenHelper;
import com.xiaomi.miot.store.common.manager.YrnModuleHelper;
import com.xiaomi.miot.store.imageload.FrescoConfigUtils;
import com.xiaomi.miot.store.imageload.FrescoMemoryTrimmableRegistry;
import com.xiaomi.miot.store.utils.Utils;
import com.xiaomi.mirn.channel.MiRNManager;
import com.xiaomi.mirn.env.api.inner.IMiRNOnInitialCompleteListener;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.shop.permission.OverlayPermissionHelper;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.fragment.BaseFragment;
import com.xiaomi.shop2.lifecycle.AppLifecycleListenerSpmRef;
import com.xiaomi.shop2.lifecycle.AppLifecycleManagerSpmRef;
import com.xiaomi.youpin.common.abtest.YouPinABTest;
import com.xiaomi.youpin.common.util.AppInfo;
import com.xiaomi.youpin.component.router.RnPageManager;
import com.xiaomi.youpin.cookie.YouPinCookieManager;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.youpin_common.StoreApiManager;
import com.xiaomi.youpin.youpin_common.StoreApiProvider;
import com.xiaomi.youpin.youpin_common.lifecycle.AppLifecycleListener;
import com.xiaomi.youpin.youpin_common.lifecycle.AppLifecycleManager;
import com.xiaomi.youpin.youpin_common.login.IYouPinAccountManager;
import com.xiaomi.youpin.youpin_network.ISendRnRequest;
import com.xiaomi.youpin.youpin_network.YouPinHttpsApi;
import com.xiaomi.youpin.youpin_network.YouPinService;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MiRNAppStoreApiManager implements IRNAppStoreApi {
    static final String TAG = "MiRNAppStoreApiManager";

    private final Object LOCK = new Object();

    //自行集成RN时传入的StoreApi
    private RNStoreApiProvider mAppStoreApiProvider;
     //宿主App提供的AppContext上下文  通常是->当前所在的载体Activity
    private WeakReference<Activity> mActivityRef;
    /**
     * A SoftReference is cleared only under memory pressure, while the WeakReference in
     * mActivityRef can be cleared at any GC once nothing else holds the activity.
     */
    private SoftReference<Activity> mLongCycleActivityRef;
    //宿主App提供的AppContext上下文  通常是->当前所在的载体Fragment
    private WeakReference<BaseFragment> mFragmentRef;
    /**
     * Null until initial() runs; proxyReactNetwork posts to it, so initial() must come before
     * updateJSBundle().
     */
    private Handler mMainHandler;
    private StoreApiProvider storeApiProvider;
    /**
     * Assigned only in getReactPackageList; until then onActivityResult skips forwarding
     * file-chooser results to it.
     */
    private MiotStorePackage mMiotStorePackage;
    private IYouPinAccountManager mIYouPinAccountManager;
    /**
     * Only results with this request code are forwarded to mMiotStorePackage; every other code
     * skips that step.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 1000;
    /**
     * Holds the value last passed to setWidth, and 0 before any call.
     */
    public int lastWidth = 0;
    /**
     * Read by onActivityResult to give overlay-permission results an activity; getter and setter
     * use the wrapper as given, with no copy.
     */
    public WeakReference<Activity> resumeAct = null;

    /**
     * Keyed by bundle path; created lazily by getActLife and pruned by removeActLife.
     */
    HashMap<String, WeakReference<LifecycleEventListener>> actLife;

    /**
     * Private so that the Holder instance is the only one.
     */
    private MiRNAppStoreApiManager() {
    }

    /**
     * 获取MiRNAppStoreApiManager单例
     * @return
     */
    public static MiRNAppStoreApiManager getInstance() {
        // The JVM initializes Holder on the first call only, so the instance is created lazily and
        // exactly once, even across threads.
        return MiRNAppStoreApiManager.Holder.instance;
    }

    @Override
    public void setWidth(int width) {
        lastWidth = width;
    }

    @Override
    public int getWidth() {
        return lastWidth;
    }

        public void setIYouPinAccountManager(IYouPinAccountManager iYouPinAccountManager){
            mIYouPinAccountManager = iYouPinAccountManager;
        }
    public IYouPinAccountManager getIYouPinAccountManager(){
        return mIYouPinAccountManager;
    }


    /**
     * 启动初始化
     */
    public void initial(IMiotStoreApi iMiotStoreApi, RNStoreApiProvider appStoreApiProvider) {
        // Captures the provider as it is at this moment; a provider set on StoreApiManager later
        // is not picked up here.
        storeApiProvider = StoreApiManager.getInstance().getStoreApiProvider();
        mAppStoreApiProvider = appStoreApiProvider;
        // Bound to the main looper so that the network proxy setup in proxyReactNetwork runs on
        // the UI thread.
        mMainHandler = new Handler(Looper.getMainLooper());
        // The same quit handling is registered with both lifecycle managers, so RN pages are
        // cleared whichever one reports the quit.
        AppLifecycleManager.getInstance().registerAppLifecycleListener(new AppLifecycleListener() {
            @Override
            public void onQuit() {
                LogUtils.d(TAG, "onQuit");
                RnPageManager.cleanRnPages();
            }

            @Override
            public void onBackground() {
            }

            @Override
            public void onEnter() {
            }
        });

        AppLifecycleManagerSpmRef.getInstance().registerAppLifecycleListener(new AppLifecycleListenerSpmRef() {
            @Override
            public void onQuit() {
                LogUtils.d(TAG, "onQuit");
                RnPageManager.cleanRnPages();
            }

            @Override
            public void onBackground() {
            }

            @Override
            public void onEnter() {
            }
        });
        // The provider is notified last, after the handler and listeners exist; a null
        // appStoreApiProvider throws here.
        mAppStoreApiProvider.onInitial(iMiotStoreApi);
    }

    public String getBundlePath() {
        // Returns null when MiRN has no common bundle info for the app name.
        MiRNBundleInfo commonBundleInfo = MiRNManager.getInstance().getCommonBundleInfo(RNConfig.APP_NAME);
        if (commonBundleInfo != null) {
            return commonBundleInfo.getBundlePath();
        }
        return null;
    }

    /**
     * 获取Application
     *
     * @return application
     */
    public Application getApplication() {
        return AppInfo.getContext();
    }

    @Override
    public void updateYrnModuleToPathMap(Map<String, String> urlToPathMap) {
        YrnModuleHelper.updateMap(urlToPathMap);
    }

    @Override
    public String urlToRnModule(String url) {
        return YrnModuleHelper.urlToModule(url);
    }

    /**
     * 设置当前活动的Activity实例
     *
     * @param activity
     */
    public void setActivity(Activity activity) {
        // A null argument clears the reference, so getActivity then returns null.
        if (activity == null) {
            mActivityRef = null;
        } else {
            mActivityRef = new WeakReference<>(activity);
        }
    }

    /**
     * 获取当前活动的Activity实例
     *
     * @return
     */
    public Activity getActivity() {
        if (mActivityRef == null) {
            return null;
        } else {
            // Can return null even after setActivity if the activity has since been garbage
            // collected.
            return mActivityRef.get();
        }
    }

    /**
     * 设置长生命周期的activity
     * @param activity
     */
    public void setLongCycleActivity(Activity activity) {
        if (activity == null) {
            mLongCycleActivityRef = null;
        } else {
            mLongCycleActivityRef = new SoftReference<>(activity);
        }
    }

    /**
     * 获取长生命周期的activity
     */
    public Activity getLongCycleActivity() {
        if (mLongCycleActivityRef == null) {
            return null;
        } else {
            return mLongCycleActivityRef.get();
        }
    }

    /**
     * 设置当前活动的Fragment实例
     *
     * @param fragment
     */
    public void setFragment(BaseFragment fragment) {
        if (fragment == null) {
            mFragmentRef = null;
        } else {
            mFragmentRef = new WeakReference<>(fragment);
        }
    }

    /**
     * 获取当前活动的Fragment实例
     *
     * @return
     */
    public BaseFragment getFragment() {
        if (mFragmentRef == null) {
            return null;
        } else {
            return mFragmentRef.get();
        }
    }

    /**
     * Stores the caller's reference object itself; clearing it elsewhere also empties it here.
     */
    public void setResumeActivity(WeakReference<Activity> act) {
        resumeAct = act;
    }

    public WeakReference<Activity> getResumeActivity() {
        return resumeAct;
    }

    /**
     * 获取自行集成RN时传入的StoreApi
     *
     * @return
     */
    public RNStoreApiProvider getAppStoreApiProvider() {
        return mAppStoreApiProvider;
    }

    private static class Holder {
        private static final MiRNAppStoreApiManager instance = new MiRNAppStoreApiManager();
    }

    @Override
    public void removeActLife(String bundlePath, String appName, String moduleName) {
        // Nothing is registered if the map was never created through getActLife.
        if (actLife == null) return;
        // The listener is detached only when an instance manager and a current context both exist
        // for the given app and module.
        if (actLife.get(bundlePath) != null) {
            ReactInstanceManager instanceManager = MiRNManager.getInstance().getReactInstanceManager(appName, moduleName);
            if (instanceManager != null) {
                ReactContext context = instanceManager.getCurrentReactContext();
                if (context != null) {
                    context.removeLifecycleEventListener(actLife.get(bundlePath).get());
                }
            }
        }
        // The entry is dropped even when no context was found, so a later call for the same path
        // finds nothing to detach.
        actLife.remove(bundlePath);
    }

    @Override
    public HashMap<String, WeakReference<LifecycleEventListener>> getActLife() {
        // Created on first access; callers add entries straight into the returned map.
        if (actLife == null) {
            actLife = new HashMap<>();
        }
        return actLife;
    }

    @Override
    public void forceUpdateSingleBundle() {

    }

    public void updateAuth(WritableMap map) {
        // Sends the given map to JS as the "updateAuth" event of the store app.
        MiRNManager.getInstance().sendJsEventMap(RNConfig.APP_NAME, "updateAuth", map);
    }

    public void userStatusChange(WritableMap map) {
        MiRNManager.getInstance().sendJsEventMap(RNConfig.APP_NAME, "krh_userStatusChange", map);
    }

    public void openStore() {
        openStore(null, "http://home.mi.com/shop/main");
    }

    public void openStore(String url) {
        openStore(null, url);
    }

    public void openStore(Context context, String url) {
        // Delegates to the provider's openUrl with an empty second argument; needs initial() to
        // have set the provider.
        getInstance().getAppStoreApiProvider().openUrl(url, "");
    }

    public void openPage() {
        // A request code of -1 is passed to PageOpenHelper when no caller activity is given.
        PageOpenHelper.openYPMiRNPage(null, "http://home.mi.com/shop/main", -1);
    }

    public void openPage(String url) {
        PageOpenHelper.openYPMiRNPage(null, url, -1);
    }

    public void openPage(Activity activity, String url, int requestCode) {
        PageOpenHelper.openYPMiRNPage(activity, url, requestCode);
    }

    @Override
    public void updateAccount() {
        LogUtils.d(TAG, "updateAccount()");
        // Tells JS the user is logged in through a LoginInfo event with login=true.
        sendLoginInfoBroadcast(true);

    }

    @Override
    public void clearAccount() {
        LogUtils.d(TAG, "clearAccount()");
        //清空cookie
        YouPinCookieManager.getInstance().removeAllCookies();
        // Cookies are cleared before JS hears login=false, so any request it makes in response no
        // longer carries them.
        sendLoginInfoBroadcast(false);
    }

    /**
     * Builds a one-key map, for example clearAccount gives {login: false}, and emits it as the
     * "LoginInfo" JS event.
     */
    private void sendLoginInfoBroadcast(boolean login) {
        LogUtils.d(TAG, "sendLoginInfoBroadcast");
        WritableMap account = Arguments.createMap();
        account.putBoolean("login", login);
        sendJsEventMap("LoginInfo", account);
    }

    @Override
    public void setModule(String module) {
    }

    @Override
    public boolean sendJsEvent(String eventName, Map<String, Object> map) {
        // Returns whatever MiRNManager reports for delivering the event.
        return MiRNManager.getInstance().sendJsEvent(RNConfig.APP_NAME, eventName, map);
    }

    @Override
    public boolean sendJsEventMap(String eventName, WritableMap map) {
        return MiRNManager.getInstance().sendJsEventMap(RNConfig.APP_NAME, eventName, map);
    }

    @Override
    public void updateCommonBundle() {
    }

    @Override
    public void reloadRN() {

    }

    @Override
    public void reloadYrnBundleIfNecessary() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The file-chooser result reaches the package only after getReactPackageList has created
        // mMiotStorePackage.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (mMiotStorePackage != null) {
                mMiotStorePackage.onActivityResult(requestCode, resultCode, data);
            }
        }
        // Every result, whatever its code, is also forwarded to StoreApiManager.
        StoreApiManager.getInstance().onActivityResult(requestCode, resultCode, data);

        //处理请求悬浮窗权限回调
        if (getResumeActivity() != null) {
            // Passes the referent, which is null if the resumed activity has been collected.
            OverlayPermissionHelper.onActivityResult(getResumeActivity().get(), requestCode, resultCode, data);
        }

    }

    public void initReactNative(boolean forceUpdate, OnInitialCompleteListener listener) {
    }

    /**
     * 初始化MiRN，成功后代理RN网络请求
     */
    public void updateJSBundle() {
        // Success leads to the network proxy setup; a failure takes no action here.
        MiRNManager.getInstance().initReactNative(RNConfig.APP_NAME, new IMiRNOnInitialCompleteListener() {
            @Override
            public void onInitialSuccess() {
                initialSuccess();
            }

            @Override
            public void onInitialFail() {
            }
        });
    }

    private void initialSuccess() {
        // Looks up the instance manager for the app with no module name; without one nothing is
        // proxied.
        final ReactInstanceManager reactInstanceManager = getReactInstanceManager();
        if (reactInstanceManager == null) {
            return;
        }
        //FIXME 此处不能直接使用reactInstanceManager.getCurrentReactContext()，因为这个方法为空不会等待
        if (reactInstanceManager.getCurrentReactContext() != null && reactInstanceManager.getCurrentReactContext().hasActiveCatalystInstance()) {
            ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
            proxyReactNetwork(reactContext);
        } else {
            reactInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                @Override
                public void onReactContextInitialized(ReactContext reactContext) {

                    ReactInstanceManager instanceManager = reactInstanceManager;
                    if (instanceManager == null)
                        return;
                    // The listener removes itself first, so the proxy is installed once for this
                    // registration.
                    instanceManager.removeReactInstanceEventListener(this);
                    proxyReactNetwork(reactContext);
                }
            });
        }
    }

    private void proxyReactNetwork(final ReactContext reactContext) {
        // Posted to the main thread through mMainHandler, which initial() creates.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                final NetworkingModule networkingModule = reactContext.getNativeModule(NetworkingModule.class);
                networkingModule.setNetworkModuleProxy(new NetworkingModule.NetworkModuleProxy() {
                    @Override
                    public boolean doProxy(final String method, String url, final OkHttpClient client, final Request request, final RequestBody body, final DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter, final int requestId, final Callback listener) {
                        LoginManager.getInstance().getAccountId();
                        // Returning false for URLs without this host lets NetworkingModule send
                        // them itself.
                        if (!url.contains("shopapi.io.mi.com")) {
                            return false;
                        }
                        // An A/B value of "1" routes the request through YouPinService's shared
                        // OkHttpClient; any other value goes through YouPinHttpsApi with React
                        // Native's own client.
                        String abValue = YouPinABTest.INSTANCE.getABValueByKey("/YouPinAndroid/ExpLayer/ExpDomain/有品网络优化实验", "/YouPinAndroid/ExpLayer/ExpDomain/有品网络优化实验", "networkOPT");
                        if (abValue.equals("1")) {
                            // Both the failure and the response are handed unchanged to React
                            // Native's listener.
                            YouPinService.INSTANCE.getMOkHttpClient().newCall(request).enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    LogUtils.d("YouPinService", "failure:" + call.request() + ",error:" + e);
                                    listener.onFailure(call, e);

                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    LogUtils.d("YouPinService", "onResponse:" + call.request());
                                    listener.onResponse(call, response);

                                }
                            });
                        } else {
                            // The ISendRnRequest callback rebuilds the request with makeRNRequest
                            // and queues it again on React Native's client with the same listener.
                            YouPinHttpsApi.getInstance().sendRNRequest(client, request, listener, new ISendRnRequest() {
                                @Override
                                public void sendRnRequest() {
                                    LogUtils.d(TAG, "401 换token后，重新请求:");
                                    Request rNRequest = networkingModule.makeRNRequest(request, method, body, eventEmitter, requestId);
                                    client.newCall(rNRequest).enqueue(listener);
                                }
                            });
                        }
                        // True tells NetworkingModule that the request has been taken over.
                        return true;
                    }
                });

                // The provider learns the context is ready only after the proxy is in place, on
                // the main thread.
                mAppStoreApiProvider.onReactContextInitialed();
            }
        });
    }

    @Override
    public List<ReactPackage> getReactPackageList() {
        // Order is the main package, then the store package, then the base list; each call creates
        // a new MiotStorePackage and replaces the field used by onActivityResult.
        List<ReactPackage> packageList = new ArrayList<>();
        packageList.add(getMainReactPackage());
        mMiotStorePackage = new MiotStorePackage();
        packageList.add(mMiotStorePackage);
        packageList.addAll(RHRNPackageUtils.getBasePackageList());
        return packageList;
    }

    private MainReactPackage getMainReactPackage() {
        // The image pipeline uses the default Fresco config with a FrescoMemoryTrimmableRegistry,
        // which is passed to the main package.
        ImagePipelineConfig config = FrescoConfigUtils.getDefaultConfig(AppInfo.getContext(),
                new FrescoMemoryTrimmableRegistry());
        return new MainReactPackage(new MainPackageConfig.Builder()
                .setFrescoConfig(config).build());
    }

    /**
     * 存入RN框架能够读取到的MIRN信息
     */
    public WritableMap getRNInfo() {
        WritableMap writableMap = Arguments.createMap();
        // Each loaded bundle becomes a nested map under its own key, for example two loaded
        // bundles give two keys; a null result gives an empty map.
        HashMap<String, MiRNBundleInfo> bundleInfoHashMap = MiRNManager.getInstance().getLoadedBundleInfoMap(RNConfig.APP_NAME);
        if (bundleInfoHashMap != null) {
            for (Map.Entry<String, MiRNBundleInfo> entry : bundleInfoHashMap.entrySet()) {
                Bundle bundle = RNUtils.convertMiRNBundleInfoToBundle(entry.getValue());
                WritableMap map = Arguments.fromBundle(bundle);
                writableMap.putMap(entry.getKey(), map);
            }
        }
        return writableMap;
    }

    @Override
    public void removeInitialReactListener(OnInitialCompleteListener listener) {
    }

    @Override
    public boolean isReactInitialized() {
        return false;
    }

    @Override
    public boolean isNativeReactEnable() {
        // True only when a provider is set, it enables the store and the version check passes;
        // before initial() this is false.
        return mAppStoreApiProvider != null && mAppStoreApiProvider.enableStore()
                && Utils.isVersionSupport(AppInfo.getContext());
    }

    @Nullable
    @Override
    public ReactContext getReactContext() {
        ReactInstanceManager instanceManager = getReactInstanceManager();
        if (instanceManager != null) {
            // Can be null while the instance manager has not yet created its context.
            return instanceManager.getCurrentReactContext();
        }
        return null;
    }

    @Override
    public ReactInstanceManager getReactInstanceManager() {
        // Uses no module name, the same lookup initialSuccess and getReactContext use.
        return getReactInstanceManager(null);
    }

    @Override
    public ReactInstanceManager getReactInstanceManager(String moduleName) {
        return MiRNManager.getInstance().getReactInstanceManager(RNConfig.APP_NAME, moduleName);
    }

    @Override
    public String toString() {
        // Omits mLongCycleActivityRef and mFragmentRef.
        return "RNAppStoreApiManager{" +
                "LOCK=" + LOCK +
                ", mAppStoreApiProvider=" + mAppStoreApiProvider +
                ", mActivityRef=" + mActivityRef +
                ", mMainHandler=" + mMainHandler +
                ", storeApiProvider=" + storeApiProvider +
                ", mMiotStorePackage=" + mMiotStorePackage +
                ", mIYouPinAccountManager=" + mIYouPinAccountManager +
                ", lastWidth=" + lastWidth +
                ", resumeAct=" + resumeAct +
                ", actLife=" + actLife +
                '}';
    }
}
