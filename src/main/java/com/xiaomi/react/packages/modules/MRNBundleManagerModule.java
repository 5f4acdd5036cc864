package com.xiaomi.react.packages.modules;

import android.app.Activity;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.xiaomi.mirn_sdk.bridge.MiRNBridge;
import com.xiaomi.mirn_sdk.bridge.MiRNBridgeManager;
import com.xiaomi.mirn_sdk.bundle.BundleInfo;
import com.xiaomi.mirn_sdk.bundle.IMiRNBundleProvider;
import com.xiaomi.mirn_sdk.bundle.MiRNBundleManager;
import com.xiaomi.mirn_sdk.bundle.skytree.SkyTreeGroupBundleProvider;
import com.xiaomi.mirn_sdk.context.ReactRootViewContext;
import com.xiaomi.mirn_sdk.utils.LogUtils;
import com.xiaomi.mirn_sdk.view.MiRNPageManager;
import com.xiaomi.react.packages.MIRNPackagesHelper;
import com.xiaomi.shop2.plugin.IPluginInfoManagerProvider;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.util.Log;

import java.io.File;
import java.util.HashMap;

public class MRNBundleManagerModule extends ReactContextBaseJavaModule {
    private static final String TAG = "MRNBundleManagerModule";
    private final ReactApplicationContext mContext;
    private IPluginInfoManagerProvider mPluginInfoManager;

    public MRNBundleManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        mPluginInfoManager = MIRNPackagesHelper.getPluginInfoManagerProvider();
    }

    @Override
    public String getName() {
        return "MRNBundleManager";
    }

    @ReactMethod
    public void promiseBundlePath(ReadableMap bundleInfo,Promise promise) {
        // A null map returns at once, without resolving or rejecting the promise.
        if (bundleInfo == null) {
            return;
        }
        Activity activity = getCurrentActivity();
        // Rejects with code E_NO_ACTIVITY when there is no current activity or it is finishing,
        // before any lookup.
        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, "setBarStyle failed.");
            promise.reject("E_NO_ACTIVITY", "No current activity.");
            return;
        }

        final String bundleId = bundleInfo.getString("id");
        if (mPluginInfoManager == null) {
            promise.resolve(bundleId);
            return;
        }
        // A found plugin resolves to its localPath; otherwise the bundle id itself is resolved.
        PluginInfo pluginInfo = mPluginInfoManager.getPluginInfo(bundleId, "");
        if (pluginInfo != null) {
            promise.resolve(pluginInfo.localPath);
        } else {
            promise.resolve(bundleId);
        }
    }

    private MiRNBridge getBridge() {
        return MiRNBridgeManager.getInstance().getMiRNBridgeWithReactContext(getReactApplicationContext());
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String bundlePath(ReadableMap bundleInfo) {
        if (bundleInfo == null) {
            return null;
        }
        Activity curActivity = getActivity();
        Log.e(TAG, "curActivity:" + curActivity);
        // The activity is only logged here; a missing or finishing activity does not stop the
        // lookup.
        if (curActivity == null || curActivity.isFinishing()) {
            Log.e(TAG, "setBarStyle failed.");
        }

        final String bundleId = bundleInfo.getString("id");

        MiRNBridge bridge = getBridge();

        if (bridge != null) {
            // The provider is looked up by the bridge's key; with no bridge, or a provider of
            // neither handled type, the method returns null.
            IMiRNBundleProvider bundleProvider = MiRNBundleManager.getInstance().getBundleProviderHashMap().get(bridge.getBridgeKey());
            if (bundleProvider instanceof SkyTreeGroupBundleProvider) {
                String appNamePath = ((SkyTreeGroupBundleProvider) bundleProvider).getAppNamePath();
                HashMap<String ,BundleInfo> bundles = bridge.getBundles();
                String version;
                if(bundles.containsKey(bundleId)){
                    version = bundles.get(bundleId).version;
                }else{
                    version="";
                }
                String path = "file://" + appNamePath + bundleId + File.separator + version;
                LogUtils.d("MRNBundleManagerModule", "back path=" + path);
                return path;
            }else if(bundleProvider instanceof MiShopBDBundleProvider){
                if(mPluginInfoManager!=null){
                    PluginInfo pluginInfo = mPluginInfoManager.getPluginInfo(bundleId, "");
                    if(pluginInfo!=null){
                        return "file://" + pluginInfo.localPath.replace("app_plugin_update","app_plugin_signed");
                    }
                }
            }
        }
        return null;
    }

    private Activity getActivity() {
        // Prefers the activity of the bridge bound to this module's context when a page with a
        // root view is current, then falls back to the React context's current activity.
        ReactRootViewContext reactRootViewContext = MiRNPageManager.getInstance().getCurrentPage();
        Activity activity = null;
        if (reactRootViewContext != null && reactRootViewContext.getReactRootView() != null) {
            MiRNBridge bridge = MiRNBridgeManager.getInstance().getMiRNBridgeWithReactContext(mContext);
            if (bridge != null) {
                activity = bridge.getActivity();
            }
        }

        if (activity == null) {
            activity = getCurrentActivity();
        }
        return activity;
    }

}
