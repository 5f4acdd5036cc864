/*
 * Exposes navigation calls to React Native JavaScript: push opens a new plugin page built from a
 * layout map, pop finishes the hosting activity unless the component was marked as root, and
 * handleAction sends a tapped action to a plugin page, an in-app web page or the system browser
 * and then reports a stat event. Work that starts UI is posted through AndroidUtil.runOnUIThread.
 * getActivity prefers the activity bound to the current MiRN page's bridge and falls back to the
 * React current activity; push and pop use it. isNavigationRoot and pop share mRootComponentId, so
 * the root must be registered before pop will skip it.
 */
package com.xiaomi.react.packages.modules;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.xiaomi.mirn_sdk.bridge.MiRNBridge;
import com.xiaomi.mirn_sdk.bridge.MiRNBridgeManager;
import com.xiaomi.mirn_sdk.context.ReactRootViewContext;
import com.xiaomi.mirn_sdk.view.MiRNPageManager;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.react.packages.modules.utils.ConvertUtils;
import com.xiaomi.shop2.action.ItemActionClick;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.util.AndroidUtil;

import org.json.JSONException;

public class MRNNavigationBridgeModule extends ReactContextBaseJavaModule {

    private String TAG = "MRNNavigationBridgeModule";

    public MRNNavigationBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Id of the component last passed to isNavigationRoot; it is null until then, so before that
     * call every pop finishes the activity.
     */
    private String mRootComponentId;

    /**
     * The Bundle carries componentId and rnPath, which is taken from the layout's componentName;
     * bundleId, pluginId and rnPluginId are copied only when the layout has them. The full layout
     * also goes to startNewPlugin as JSON. Errors are printed and swallowed, and nothing is
     * returned to JavaScript.
     */
    @ReactMethod
    public void push(final String componentId, final ReadableMap layout) {
        try {
            AndroidUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("componentId", layout.getString("componentId"));
                        bundle.putString("rnPath", layout.getString("componentName"));
                        if (layout.hasKey("bundleId")) {
                            bundle.putString("bundleId", layout.getString("bundleId"));
                        }
                        if (layout.hasKey("pluginId")) {
                            bundle.putString("pluginId", layout.getString("pluginId"));
                        }
                        if (layout.hasKey("rnPluginId")) {
                            bundle.putString("rnPluginId", layout.getString("rnPluginId"));
                        }
                        BasePluginFragment.startNewPlugin(getActivity(), ConvertUtils.convertMapToJson(layout), bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The promise always resolves with 1: at once when data is null, otherwise right after the
     * work is posted. It therefore does not report whether anything was opened.
     */
    @ReactMethod
    private void handleAction(final ReadableMap data, ReadableMap options, final Promise promise) {
        if (data == null) {
            promise.resolve(1);
            return;
        }

        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getCurrentActivity();
                if (activity == null || data == null) {
                    return;
                }

                String type = null;
                String path = null;

                // Without an originAction map nothing opens and no stat event is sent.
                ReadableMap map = data.hasKey("originAction") ? data.getMap("originAction") : null;
                if (map == null) {
                    return;
                }
                if (map.hasKey("type")) {
                    type = map.getString("type");
                }
                if (map.hasKey("path")) {
                    path = map.getString("path");
                }

                // type selects the target; an unknown or missing type opens nothing but still
                // reaches the logcode report below.
                if (ItemActionClick.OPEN_TYPE_PLUGIN.equals(type)) {
                    try {
                        Bundle bundle = new Bundle();
                        // The whole originAction map is passed as JSON, with an empty Bundle.
                        BasePluginFragment.startNewPlugin(activity, ConvertUtils.convertMapToJson(map), bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (ItemActionClick.OPEN_TYPE_INNER_WEB.equals(type)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", path);
                    BasePluginFragment.Fasade.startNewPluginActivity(activity, "111", bundle);
                } else if (ItemActionClick.OPEN_TYPE_BROWSER.equals(type)) {
                    Intent it = new Intent();
                    it.setAction(Intent.ACTION_VIEW);
                    // path is handed to Uri.parse unchanged, so a full http URL opens in whichever
                    // app handles ACTION_VIEW for it.
                    it.setData(Uri.parse(path));
                    activity.startActivity(it);
                }

                // 埋点上报
                String logcode = map.hasKey("logcode") ? map.getString("logcode") : null;
                if (!TextUtils.isEmpty(logcode)) {
                    StatService.onEvent(activity, logcode, "");
                }

            }
        });
        promise.resolve(1);
    }


    //获取miRNSDK兼容的RN页面的Activity
    private Activity getActivity() {
        // Walks page, root view, instance manager and current React context to reach the MiRN
        // bridge. Any null link, or a bridge without an activity, falls back to
        // getCurrentActivity, which may itself return null.
        ReactRootViewContext page = MiRNPageManager.getInstance().getCurrentPage();
        Activity mActivity = null;
        if (page != null
                && page.getReactRootView() != null
                && page.getReactRootView().getReactInstanceManager() != null
                && page.getReactRootView().getReactInstanceManager().getCurrentReactContext() != null) {
            MiRNBridge bridge = MiRNBridgeManager.getInstance().getMiRNBridgeWithReactContext(
                    page.getReactRootView().getReactInstanceManager().getCurrentReactContext());
            if (bridge != null) {
                mActivity = bridge.getActivity();
            }
        }
        if (mActivity == null) {
            mActivity = getCurrentActivity();
        }
        return mActivity;
    }

    @ReactMethod
    public void pop(final String componentId) {
        Log.d(TAG, "pop_componentId：" + componentId);
        // A pop of the registered root is ignored so the root page stays open; any other id
        // finishes the whole activity found by getActivity, not just one component.
        if (componentId.equals(mRootComponentId)) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @ReactMethod
    public void isNavigationRoot(final String componentId) {
        Log.d(TAG, "pop_isNavigationRoot：" + componentId);
        // Only one root is remembered per module instance; a later call replaces the earlier id.
        mRootComponentId = componentId;
    }

    @Override
    public String getName() {
        return "MRNNavigationBridgeModule";
    }

}
