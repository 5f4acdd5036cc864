/*
 * Weex container component for the refresh view. The emitter is built in the constructor so that
 * initComponentHostView can give it to the listener it attaches to the new YPDRefreshViewWX. The
 * host view starts with an empty placeholder View as its content until a Weex child is added.
 * Attributes map onto view setters, scripts can call beginRefreshing and endRefreshing on the UI
 * thread, and destroy drops the emitter and listener.
 */
package com.dorleno.ypdrefresh.duplo.weex;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXThread;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXViewUtils;
import com.dorleno.ypdrefresh.duplo.YPDRefreshAttr;
import com.dorleno.ypdrefresh.listener.YPDRefreshEventListener;

import java.util.Map;

public class YPDRefreshComponentWX extends WXVContainer<YPDRefreshViewWX> {

    private YPDRefreshEventEmitterWX emitter;
    private YPDRefreshEventListener listener;

    /**
     * This is the host view; it stays null until initComponentHostView runs, which is why every
     * setter checks it first.
     */
    private YPDRefreshViewWX view;

    public YPDRefreshComponentWX(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        emitter = new YPDRefreshEventEmitterWX(this);
    }

    @Override
    protected YPDRefreshViewWX initComponentHostView(@NonNull Context context) {
        view = new YPDRefreshViewWX(context);
        // A placeholder gives the view content before the first child arrives through addSubView.
        view.setRefreshContent(new View(context));
        listener = new YPDRefreshEventListener(emitter);
        view.setYPDRefreshEventListener(listener);
        return view;
    }

    @Override
    public void destroy() {
        super.destroy();
        emitter = null;
        listener = null;
    }

    @Override
    public void updateAttrs(Map<String, Object> attrs) {
        super.updateAttrs(attrs);
    }

    @Override
    public void updateAttrs(WXComponent component) {
        super.updateAttrs(component);
    }

    @WXComponentProp(name = YPDRefreshAttr.PROP_CONTENT_OFFSET_Y)
    public void setContentOffsetY(float contentOffsetY) {
        if (view == null) return;
        // Converts Weex units to pixels by scaling against the instance's viewport width.
        view.setContentOffsetY(WXViewUtils.getRealSubPxByWidth(contentOffsetY, getInstance().getInstanceViewPortWidth()));
    }

    @WXComponentProp(name = YPDRefreshAttr.PROP_STYLE_TYPE)
    public void setStyleType(String styleType) {
        if (view == null) return;
        view.setStyleType(styleType);
    }

    @WXComponentProp(name = YPDRefreshAttr.PROP_REFRESHING)
    public void switchRefreshing(boolean refreshing) {
        if (view == null) return;
        view.switchRefreshing(refreshing);
    }

    @WXComponentProp(name = YPDRefreshAttr.PROP_NEST_RAX_RECYCLERVIEW)
    public void setNestRecyclerView(boolean nestRecyclerView) {
        if (view == null) return;
        view.setNestRaxRecyclerView(nestRecyclerView);
    }

    @JSMethod(uiThread = true)
    public void beginRefreshing() {
        if (view != null) {
            view.beginRefreshing();
        }
    }

    @JSMethod(uiThread = true)
    public void endRefreshing() {
        if (view != null) {
            view.endRefreshing();
        }
    }


    @Override
    public void addSubView(View child, int index) {
        if (view == null || child == null) return;
        // The content swap is posted to the host view with a 100 ms delay instead of running at
        // once; the index is not used, so each child added is set as the content.
        getHostView().postDelayed(WXThread.secure(new Runnable() {
            @Override
            public void run() {
                view.setRefreshContent(child);
            }
        }), 100);
    }

}
