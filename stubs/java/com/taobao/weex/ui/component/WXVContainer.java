// Stand-in for the Weex SDK (not served; no Weex engine runs in this app): a component that holds child
// components in its host view group.
package com.taobao.weex.ui.component;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.ArrayList;

public abstract class WXVContainer<T extends ViewGroup> extends WXComponent<T> {
    protected ArrayList<WXComponent> mChildren = new ArrayList<>();

    public WXVContainer(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public WXComponent getChild(int index) {
        return index >= 0 && index < mChildren.size() ? mChildren.get(index) : null;
    }

    public int indexOf(WXComponent child) {
        return mChildren.indexOf(child);
    }

    public void addChild(WXComponent child, int index) {
        if (index < 0 || index > mChildren.size()) {
            mChildren.add(child);
        } else {
            mChildren.add(index, child);
        }
    }

    public void addSubView(View child, int index) {
        T host = getHostView();
        if (host != null && child != null) {
            host.addView(child, index < 0 || index > host.getChildCount() ? host.getChildCount() : index);
        }
    }

    public void remove(WXComponent child, boolean destroy) {
        mChildren.remove(child);
        T host = getHostView();
        if (host != null && child != null && child.getHostView() != null) {
            host.removeView(child.getHostView());
        }
        if (destroy && child != null) {
            child.destroy();
        }
    }

    /**
     * This stub builds new margin params from the arguments every time and never reads the view's
     * own params, whereas Weex reuses and resizes a view's existing params when it has them.
     */
    public ViewGroup.LayoutParams getChildLayoutParams(WXComponent child, View view, int width, int height,
                                                       int marginLeft, int marginRight, int marginTop, int marginBottom) {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, height);
        params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        return params;
    }
}
