// Stand-in for the OS hybrid (H5 bridge) SDK that no registry serves: called members only.
// Features are found by name through the host's com.norlatix.hybrid.feature.FeatureManager (the
// SDK's feature configuration), looked up by reflection, else the name is taken as a class name.
package com.miuipub.internal.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import miuipub.hybrid.Callback;
import miuipub.hybrid.HybridFeature;
import miuipub.hybrid.NativeInterface;
import miuipub.hybrid.PageContext;
import miuipub.hybrid.Request;
import miuipub.hybrid.Response;

public class HybridManager {
    private static final String FEATURE_CONFIG = "com.norlatix.hybrid.feature.FeatureManager";

    private final Activity mActivity;
    private final WebView mWebView;
    private PageContext mPageContext;
    private final Map<String, HybridFeature> mFeatures = new HashMap<>();

    public HybridManager(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    public void setPageContext(PageContext pageContext) {
        mPageContext = pageContext;
    }

    public PageContext getPageContext() {
        return mPageContext;
    }

    /** Runs the action; an async or callback action answers later through the page callback. */
    public String invoke(String feature, String action, String rawParams, String jsCallback) {
        HybridFeature instance = getFeature(feature);
        if (instance == null) {
            return new Response(204, "no such feature: " + feature).toString();
        }
        Request request = new Request();
        request.setAction(action);
        request.setRawParams(rawParams);
        request.setNativeInterface(new NativeInterface(mActivity));
        request.setView(mWebView);
        request.setPageContext(mPageContext);
        request.setCallback(response -> callbackToPage(jsCallback, response));
        HybridFeature.Mode mode = instance.getInvocationMode(request);
        if (mode == HybridFeature.Mode.SYNC) {
            Response response = instance.invoke(request);
            return response != null ? response.toString() : new Response(0).toString();
        }
        new Thread(() -> {
            Response response = instance.invoke(request);
            if (response != null && mode == HybridFeature.Mode.ASYNC) {
                callbackToPage(jsCallback, response);
            }
        }).start();
        return new Response(0).toString();
    }

    private void callbackToPage(String jsCallback, Response response) {
        if (jsCallback == null || mWebView == null) {
            return;
        }
        String script = jsCallback + "('" + response.toString().replace("\\", "\\\\").replace("'", "\\'") + "')";
        mWebView.post(() -> mWebView.evaluateJavascript(script, null));
    }

    private synchronized HybridFeature getFeature(String name) {
        HybridFeature feature = mFeatures.get(name);
        if (feature != null) {
            return feature;
        }
        try {
            String className = name;
            try {
                Class<?> config = Class.forName(FEATURE_CONFIG);
                Object manager = config.getMethod("get").invoke(null);
                Method getFeatureName = config.getMethod("getFeatureName", String.class);
                String mapped = (String) getFeatureName.invoke(manager, name);
                if (mapped != null) {
                    className = mapped;
                }
            } catch (ReflectiveOperationException e) {
                // no configuration: the name is the class name
            }
            feature = (HybridFeature) Class.forName(className).getDeclaredConstructor().newInstance();
            mFeatures.put(name, feature);
            return feature;
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    /**
     * Empty here, as are the other hooks except onDestroy, so no feature hears of lifecycle,
     * result or permission events, unlike the SDK's HybridManager, which passes them to the
     * listeners that features register.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        mFeatures.clear();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
