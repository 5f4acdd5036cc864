/*
 * Serves as the app-wide entry point for loading and showing React Native bundles. init must run
 * first: it registers lifecycle callbacks, stores the config and application context in static
 * fields, and passes the stat handler and HTTP client on. load fetches a bridge asynchronously and
 * has it load the routed bundle. sendJsEvent converts a Java map into a WritableMap and emits it
 * through the bridge's current React context. openActivity picks a container activity class from
 * the URL's initial properties and starts it.
 */
package com.xiaomi.mirn_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.xiaomi.mirn_sdk.api.IDowngradeProvider;
import com.xiaomi.mirn_sdk.bridge.JSBundleLoadListener;
import com.xiaomi.mirn_sdk.bridge.MiRNBridge;
import com.xiaomi.mirn_sdk.bridge.MiRNBridgeManager;
import com.xiaomi.mirn_sdk.bridge.MiRNBridgeManagerProtocol;
import com.xiaomi.mirn_sdk.bridge.MiRNInitConfig;
import com.xiaomi.mirn_sdk.bundle.MiRNBundleManager;
import com.xiaomi.mirn_sdk.constants.Constants;
import com.xiaomi.mirn_sdk.context.MiRNLifecycleManager;
import com.xiaomi.mirn_sdk.entity.MiRNRouterURL;
import com.xiaomi.mirn_sdk.stat.StatManager;
import com.xiaomi.mirn_sdk.utils.IMiRNLog;
import com.xiaomi.mirn_sdk.utils.LogUtils;
import com.xiaomi.mirn_sdk.utils.OkHttpUtils;
import com.xiaomi.mirn_sdk.view.MiRNMainActivity;
import com.xiaomi.mirn_sdk.view.MiRNSingleTaskMainActivity;
import com.xiaomi.mirn_sdk.view.MiRNTransparentMainActivity;
import com.xiaomi.mirn_sdk.view.ReactNativeFragment;

import java.util.Map;

public class MiRNManager {

    /**
     * Static, so the logger set through setMiRNLog is shared process-wide rather than held by the
     * singleton.
     */
    public static IMiRNLog miRNLog;


    public static final String TAG = "MiRNManager";

    /**
     * Holder idiom: INSTANCE is built only when getInstance first touches this class, and JVM
     * class initialization makes that creation happen once across threads.
     */
    private static class MiRNManagerHolder {
        public static final MiRNManager INSTANCE = new MiRNManager();
    }

    /**
     * 单例模式获取MiRNManager实例
     */
    public static MiRNManager getInstance() {
        return MiRNManagerHolder.INSTANCE;
    }

    /**
     * Both fields stay null until init runs; openActivity uses applicationContext when no activity
     * is passed.
     */
    public static MiRNInitConfig sMiRNInitConfig;
    public static Context applicationContext;

    /**
     * 初始化RN相关内容
     *
     * @param mirnInitConfig mirn初始化配置
     */
    public void init(MiRNInitConfig mirnInitConfig) throws Exception {
        // Checked before anything is registered or stored, so a missing application leaves all
        // static state unchanged.
        if (mirnInitConfig.application == null) {
            throw new Exception("application property has not been set with this builder");
        }
        //init lifecycle
        mirnInitConfig.application.registerActivityLifecycleCallbacks(MiRNLifecycleManager.getInstance());
        // A null or empty defaultAppName keeps whatever default the bundle manager already has.
        if (!TextUtils.isEmpty(mirnInitConfig.defaultAppName)) {
            MiRNBundleManager.getInstance().setDefaultAppName(mirnInitConfig.defaultAppName);
        }
        sMiRNInitConfig = mirnInitConfig;
        applicationContext = mirnInitConfig.application;
        StatManager.setStatHandler(mirnInitConfig.statHandler);
        OkHttpUtils.setOkHttpClient(mirnInitConfig.okHttpClient);
    }

    /**
     * A null or empty versionName keeps the current Constants.RN_SDK_VERSION.
     */
    public static void setRNSDKVersion(String versionName) {
        if (!TextUtils.isEmpty(versionName)) {
            Constants.RN_SDK_VERSION = versionName;
        }
    }

    public void setDowngradeProvider(IDowngradeProvider provider) {
        MiRNBundleManager.getInstance().setDowngradeConfig(provider);
    }

    public void setMiRNLog(IMiRNLog miRNLog) {
        MiRNManager.miRNLog = miRNLog;
    }

    /**
     * 加载bundle, url包含bridge相关信息已经pluginId相关信息
     *
     * @param mirnRouterURL 路由Url
     * @param listener      bundle加载回调
     */
    public void load(final MiRNRouterURL mirnRouterURL, final JSBundleLoadListener listener) {
        // The URL's appName is logged as the bridge key and its module as the plugin id.
        LogUtils.d(TAG, "bridgeKey:" + mirnRouterURL.appName + ";pluginId:" + mirnRouterURL.module);
        StatManager.reportMiRNEvent("start_load_rn", StatManager.createStatData(applicationContext, "loadConfig", mirnRouterURL.toString()));

        // Fetching is callback-based: on success the fetched bridge loads this same URL and
        // reports to the caller's listener; on failure the code and message go to the listener
        // unchanged.
        MiRNBridgeManager.getInstance().fetchBridge(mirnRouterURL, new MiRNBridgeManagerProtocol.MiRNBridgeFetchHandle() {
            @Override
            public void onFetch(MiRNBridge bridge) {
                bridge.load(mirnRouterURL, listener);
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onFailed(code, msg);
            }
        });
    }

    /**
     * 创建Fragment
     *
     * @param mirnRouterURL 路由url
     * @return 实际类型未ReactNativeFragment
     */
    public ReactNativeFragment newMiRNFragment(MiRNRouterURL mirnRouterURL) {
        ReactNativeFragment fragment = new ReactNativeFragment();
        Bundle bundle = new Bundle();
        // The URL is stored under "routerURL", the same key openActivity uses for its intent
        // extra.
        bundle.putSerializable("routerURL", mirnRouterURL);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 发送jsEvent
     *
     * @param bridge    bundle相关的bridge
     * @param eventName 事件名
     * @param args      事件参数
     * @return 是否发送成功
     */
    public boolean sendJsEvent(MiRNBridge bridge, String eventName, Map<String, Object> args) {
        // A null bridge returns false before any map is built.
        if (bridge == null) {
            return false;
        }
        WritableMap map = Arguments.createMap();
        // Only String, Float, Double, Boolean and Integer values are copied, and Float is widened
        // to double; other types and null values are skipped. For example {"a": 5L, "b": 2} sends
        // only b=2.
        if (args != null && args.size() > 0) {
            Object value;
            for (String key : args.keySet()) {
                value = args.get(key);
                if (value instanceof String) {
                    map.putString(key, (String) value);
                } else if (value instanceof Float) {
                    map.putDouble(key, (Float) value);
                } else if (value instanceof Double) {
                    map.putDouble(key, (Double) value);
                } else if (value instanceof Boolean) {
                    map.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    map.putInt(key, (Integer) value);
                }
            }
        }
        // Null or empty args still send the event, with an empty map.
        return sendJsEventMap(bridge, eventName, map);
    }

    /**
     * Returns true only when the event was emitted on a non-null ReactContext.
     */
    private boolean sendJsEventMap(MiRNBridge bridge, String event, WritableMap args) {
        if (args == null) {
            return false;
        }
        if (bridge.getReactInstanceManager() == null) {
            return false;
        }
        try {
            // A null current React context falls through to false.
            ReactContext reactContext = bridge.getReactInstanceManager().getCurrentReactContext();
            if (reactContext != null) {
                reactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(event, args);
                LogUtils.d(TAG, "sendJsEventMap:eventName=" + event);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void openActivity(MiRNRouterURL mirnRouterURL, int requestCode) {
        // Passes a null activity, so the launch goes through the applicationContext branch of the
        // three-argument overload.
        openActivity(null, mirnRouterURL, requestCode);
    }

    public void openActivity(MiRNRouterURL mirnRouterURL) {
        openActivity(null, mirnRouterURL, -1);
    }

    public void openActivity(Activity activity, MiRNRouterURL mirnRouterURL, int requestCode) {
        boolean enableTransParent = false;
        boolean isSingleTask = false;
        // A null URL returns without launching anything.
        if (mirnRouterURL == null) {
            return;
        }
        Map<String, Object> initialProperties = mirnRouterURL.initialProperties;
        // Flag values are read as Strings; Boolean.parseBoolean gives true only for "true" in any
        // letter case, and every other string gives false.
        if (initialProperties.containsKey("enableTransParent")) {
            enableTransParent = Boolean.parseBoolean((String) initialProperties.get("enableTransParent"));
        }
        if (initialProperties.containsKey("isSingleTask")) {
            isSingleTask = Boolean.parseBoolean((String) initialProperties.get("isSingleTask"));
        }
        // isSingleTask takes priority: with both flags "true" the single-task activity is chosen,
        // and with neither the plain MiRNMainActivity.
        Class mainActivityClass = MiRNMainActivity.class;
        if (isSingleTask) {
            mainActivityClass = MiRNSingleTaskMainActivity.class;
        } else if (enableTransParent) {
            mainActivityClass = MiRNTransparentMainActivity.class;
        }

        if (activity != null) {
            Intent mirnIntent = new Intent(activity, mainActivityClass);
            mirnIntent.putExtra("routerURL", mirnRouterURL);
            // With an activity the result is routed back to it by requestCode; the two-argument
            // overload passes -1.
            activity.startActivityForResult(mirnIntent, requestCode);
        } else if (applicationContext != null) {
            Intent mirnIntent = new Intent(applicationContext, mainActivityClass);
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            mirnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mirnIntent.putExtra("routerURL", mirnRouterURL);
            applicationContext.startActivity(mirnIntent);
        }
    }
}
