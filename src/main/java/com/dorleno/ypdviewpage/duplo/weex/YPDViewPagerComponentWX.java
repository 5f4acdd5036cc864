/*
 * Exposes a native YPDViewPagerView to Weex as a container component. The constructor builds the
 * event emitter first; when Weex asks for the host view, initComponentHostView wraps that emitter
 * in a YPDViewPagerEventListener and attaches it, so page events travel view → listener → emitter.
 * Template props are forwarded to view setters, and JS methods run on the UI thread to scroll or
 * re-measure pages. Child views reach the pager through its adapter, keyed by their position among
 * the Weex children. Every prop setter except isDebug does nothing while viewPager is still null,
 * so a value set before the host view exists is not applied.
 */
package com.dorleno.ypdviewpage.duplo.weex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.dorleno.ypdviewpage.YPDViewPager;
import com.dorleno.ypdviewpage.listener.YPDViewPagerEventListener;
import com.dorleno.ypdcard.data.pojo.InnerVersionMessage;
import com.dorleno.ypdcard.data.pojo.Message;
import com.dorleno.ypdviewpage.widget.YPDViewPagerItemView;
import com.dorleno.ypdviewpage.widget.YPDViewPagerView;

import java.util.List;
import java.util.Map;

public class YPDViewPagerComponentWX extends WXVContainer<YPDViewPagerView> {
    private final String TAG = "YPDViewPagerComponentWX";
    private YPDViewPagerEventListener listener;
    private YPDViewPagerEventEmitterWX eventEmitter;
    private InnerVersionMessage innerVersionMessage;
    private YPDViewPagerView viewPager;

    public YPDViewPagerComponentWX(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        // Created here rather than with the view so it already exists when initComponentHostView
        // builds the listener around it.
        eventEmitter = new YPDViewPagerEventEmitterWX(this);
    }

    @Override
    protected YPDViewPagerView initComponentHostView(@NonNull Context context) {
        viewPager = new YPDViewPagerView(context);
        // The listener keeps its own reference to the emitter, so clearing the fields in destroy
        // does not detach it from the view.
        listener = new YPDViewPagerEventListener(eventEmitter);
        viewPager.setOnYPDViewPagerEventListener(listener);
        return viewPager;
    }

    @Override
    public void destroy() {
        super.destroy();
        listener = null;
        eventEmitter = null;
    }

    @JSMethod(uiThread = true)
    public void scrollToPage(Integer index, Boolean animated, Double duration){
        if (viewPager != null && index != null){
            // Missing arguments get defaults: scrollToPage(2, null, null) becomes
            // setCurrentIndexByManual(2, true, 0.0), an animated scroll with zero duration.
            boolean flag = animated == null ? true : animated;
            double time = duration == null ? 0.0 : duration;
            viewPager.setCurrentIndexByManual(index, flag, time);
        }
    }

    @JSMethod(uiThread = true)
    public void reMeasurePage(Integer index){
        if (viewPager != null && index != null){
            viewPager.reMeasurePage(index);
        }
    }

    @JSMethod(uiThread = true)
    public void getInnerVersion(JSCallback callback){
        if (callback != null){
            // The message is built once per component and reused; only the version string is
            // rewritten on each call before the callback gets the same object.
            if (innerVersionMessage == null){
                innerVersionMessage = new InnerVersionMessage();
                innerVersionMessage.setError(new Message.Error());
                innerVersionMessage.setResult(new InnerVersionMessage.Result());
            }
            innerVersionMessage.getResult().setInnerVersion("20240723");
            callback.invoke(innerVersionMessage);
        }
    }

    @WXComponentProp(name = "scrollEnabled")
    public void setScrollEnabled(boolean enabled) {
        if (viewPager != null) {
            viewPager.setScrollEnabled(enabled);
        }
    }

    @WXComponentProp(name = "horizontal")
    public void setHorizontal(boolean horizontal) {
        if (viewPager != null) {
            viewPager.setHorizontal(horizontal);
        }
    }

    @WXComponentProp(name = "initialIndex")
    public void setInitialIndex(Integer initialIndex) {
        if (viewPager != null) {
           // A null initialIndex falls back to page 0.
           viewPager.setInitialIndex(initialIndex == null ? 0 : initialIndex);
        }
    }

    @WXComponentProp(name = "data")
    public void setDataCount(List<Object> data) {
        if (viewPager != null) {
            // Only the list's size reaches the view, never its items: a three-element list gives
            // 3, and null gives 0.
            viewPager.setDataCount(data == null ? 0 : data.size());
        }
    }

    @WXComponentProp(name = "onScrollEventPeriod")
    public void setOnScrollEventPeriod(int period) {
        if (viewPager != null) {
            viewPager.setOnScrollEventPeriod(period);
        }
    }

    @WXComponentProp(name = "isDebug")
    public void setIsDebug(boolean isDebug) {
        // Goes to the shared YPDViewPager singleton, so it applies whether or not the host view
        // exists and affects every pager using that instance.
        YPDViewPager.getInstance().setDebug(isDebug);
    }

    @WXComponentProp(name = "embedScrollerInterceptFlip")
    public void setEmbedScrollerInterceptFlip(boolean enable) {
        if (viewPager != null) {
            viewPager.setEmbedScrollerInterceptFlip(enable);
        }
    }

    @Override
    public void updateAttrs(Map<String, Object> attrs) {
        super.updateAttrs(attrs);
    }

    @Override
    public void updateAttrs(WXComponent component) {
        super.updateAttrs(component);
        // Runs the view's initial-index step only after the base class has applied the copied
        // attributes, so it sees the updated values.
        if (viewPager != null){
            viewPager.performWXInitialIndex();
        }
    }

    public void addSubView(View child, int index) {
        if (viewPager == null || child == null){
            return;
        }
        // The Weex child at the same index must exist; otherwise the view is not added to the
        // adapter. The component is bound with itself as the data argument.
        WXComponent component = getChild(index);
        if (component != null){
            component.bindData(component);
            viewPager.addViewToAdapter(child, index);
        }
    }

    public void remove(WXComponent component, boolean destroy) {
        if (component == null || mChildren == null || mChildren.size() == 0){
            return;
        }
        // The position is read before removal, because once the component leaves mChildren indexOf
        // can no longer find it; the same position is then removed from the adapter.
        int position = indexOf(component);
        mChildren.remove(component);
        viewPager.removeViewFromAdapter(position);
        // Without destroy, the component is detached from the pager but left alive.
        if (destroy) {
            component.destroy();
        }
    }


    @Override
    public ViewGroup.LayoutParams getChildLayoutParams(WXComponent child, View view, int width, int height,
                                                       int marginLeft, int marginRight, int marginTop, int marginBottom) {
        // Pager item views fill the pager unless their cell key is "Footer"; footers and any other
        // view keep the base class's sizing.
        if (view instanceof YPDViewPagerItemView && !TextUtils.equals(((YPDViewPagerItemView) view).getCellKey(), "Footer")) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // A view with no params yet gets fresh full-size params instead of having existing
            // ones edited.
            if (layoutParams == null) {
                return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            return layoutParams;
        }
        return super.getChildLayoutParams(child, view, width, height, marginLeft, marginRight, marginTop, marginBottom);
    }
}
