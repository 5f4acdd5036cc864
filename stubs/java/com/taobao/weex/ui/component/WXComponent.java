// Stand-in for the Weex SDK (not served; no Weex engine runs in this app): base of a native component that
// owns one host view.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.Map;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private final WXVContainer mParent;
    private T mHost;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        mInstance = instance;
        mParent = parent;
    }

    protected T initComponentHostView(Context context) {
        return null;
    }

    public T getHostView() {
        if (mHost == null && mInstance != null) {
            mHost = initComponentHostView(mInstance.getContext());
        }
        return mHost;
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public Context getContext() {
        return mInstance == null ? null : mInstance.getContext();
    }

    public WXVContainer getParent() {
        return mParent;
    }

    public void updateAttrs(Map<String, Object> attrs) {
    }

    public void updateAttrs(WXComponent component) {
    }

    public void fireEvent(String type, Map<String, Object> params) {
    }

    public void fireEvent(String type, Map<String, Object> params, Map<String, Object> domChanges) {
    }

    public void destroy() {
    }

    /** Whether the page listens to the event: no page listens without an engine. */
    public boolean containsEvent(String event) {
        return false;
    }

    /** Applies another component's data to this one: nothing to apply without an engine. */
    public void bindData(WXComponent component) {
    }

    /** A permission reply that the page's activity hands to its components. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** The layout size the engine gave the component: none without an engine. */
    public float getLayoutWidth() {
        return 0;
    }

    public float getLayoutHeight() {
        return 0;
    }
}
