/*
 * Connects a Weex component to a YPDBannerViewJS banner. initComponentHostView creates the view, a
 * config object and a page-change listener that reports to the event emitter. Property setters
 * write into mConfig, except data, which goes straight to the view. Each updateAttrs call then
 * pushes the whole accumulated config to the view with updateBanner. JS methods drive scrolling
 * and autoplay on the UI thread, and child component views are added to or removed from the view's
 * adapter by index.
 */
package com.dorleno.ypdbanner.duplo.weex;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXViewUtils;
import com.dorleno.ypdbanner.listener.YPDBannerEventListener;
import com.dorleno.ypdbanner.pojo.YPDBannerConfigJS;
import com.dorleno.ypdbanner.widget.YPDBannerViewJS;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YPDBannerComponentWX extends WXVContainer<YPDBannerViewJS> {
    private final String TAG = "YPDBannerComponentWX";

    /**
     * Null until initComponentHostView runs, so every JS method and property setter checks it
     * first.
     */
    private YPDBannerViewJS view;
    private YPDBannerEventEmitterWX eventEmitter;
    /**
     * Created only in initComponentHostView, so a property setter that runs before the host view
     * exists is dropped by its null check.
     */
    private YPDBannerConfigJS mConfig;
    private YPDBannerEventListener listener;

    public YPDBannerComponentWX(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicData) {
        super(instance, parent, basicData);
        // Built in the constructor so that it already exists when initComponentHostView wraps it
        // in the listener.
        eventEmitter = new YPDBannerEventEmitterWX(this);
    }

    @Override
    protected YPDBannerViewJS initComponentHostView(@NonNull Context context) {
        view = new YPDBannerViewJS(context);
        view.setWeexEnv(true);
        mConfig = new YPDBannerConfigJS();

        listener = new YPDBannerEventListener(eventEmitter);
        view.setOnPageChangeListener(listener);

        return view;
    }

    @Override
    public void destroy() {
        super.destroy();

        listener = null;
        eventEmitter = null;
        if(view != null){
            view.destroy();
        }
    }

    //region Component方法


    @JSMethod(uiThread = true)
    public void scrollToPage(Integer index, Boolean animate) {
        if (view == null || index == null) {
            return;
        }
        // A null animate counts as true, so only an explicit false jumps to the page without
        // smooth scrolling.
        boolean smoothScroll = animate == null || animate;
        view.goToItem(index, smoothScroll);
    }

    @JSMethod(uiThread = true)
    public void startPlay() {
        if (view != null){
            view.startPlay();
        }
    }

    @JSMethod(uiThread = true)
    public void stopPlay() {
        if (view != null){
            view.stopPlay();
        }
    }
    //endregion

    //region Component属性
    @WXComponentProp(name = "initialIndex")
    public void setInitialIndex(Integer startIndex) {
        if (mConfig != null) {
            // A null index resets the start position to 0 rather than keeping the previous value.
            mConfig.setStartPosition(startIndex == null ? 0 : startIndex);
        }
    }

    @WXComponentProp(name = "itemWidth")
    public void setItemWidth(Float itemWidth) {
        if (mConfig != null) {
            // Converts the Weex length to device pixels against the instance viewport width, then
            // truncates to int; for example, 600 on a 750 viewport with a 1080 px wide screen
            // gives 864. A null width stores 0.
            mConfig.setItemLength(itemWidth == null ? 0 : (int) WXViewUtils.getRealSubPxByWidth(itemWidth, getInstance().getInstanceViewPortWidth()));
        }
    }

    @WXComponentProp(name = "data")
    public void setDataCount(List<Object> list) {
        if (view != null) {
            // Only the list's size reaches the view; the page views themselves come from child
            // components through addSubView.
            int count = list == null ? 0 : list.size();
            view.setDataCount(count);
        }
    }

    @WXComponentProp(name = "animationType")
    public void setAnimationType(String connect) {
        if (mConfig != null) {
            mConfig.setAnimationType(connect);
        }
    }

    @WXComponentProp(name = "loop")
    public void setLoop(boolean isInfiniteLoop) {
        if (mConfig != null) {
            mConfig.setInfiniteLoop(isInfiniteLoop);
        }
    }

    @WXComponentProp(name = "autoPlay")
    public void setAutoPlay(boolean isAutoPlay) {
        if (mConfig != null) {
            mConfig.setAutoPlay(isAutoPlay);
        }
    }

    @WXComponentProp(name = "autoPlayInterval")
    public void setAutoPlayInternal(Integer loopTime) {
        // A null, zero or negative interval is ignored, so the previous loop time (2000 ms by
        // default) stays in effect.
        if (loopTime != null && loopTime > 0) {
            if (mConfig != null) {
                mConfig.setLoopTime(loopTime);
            }
        }
    }

    @WXComponentProp(name = "backgroundColors")
    public void setBackgroundColors(List<Object> backgroundColors) {
        if (backgroundColors != null) {
            if (mConfig != null) {
                // The config turns each entry into a color int and replaces any earlier list.
                mConfig.setBackgroundColors((ArrayList<Object>) backgroundColors);
            }
        }
    }

    @WXComponentProp(name = "scrollStopPosition")
    public void setScrollStopPosition(String scrollStopPosition) {
        if (mConfig != null) {
            mConfig.setScrollStopPosition(scrollStopPosition);
        }
    }

    @WXComponentProp(name = "itemSpace")
    public void setItemSpace(Float space) {
        if (mConfig != null) {
            // Uses the same viewport-based pixel conversion as itemWidth; a null space stores 0.
            mConfig.setItemSpace(space == null ? 0 : (int) WXViewUtils.getRealSubPxByWidth(space, getInstance().getInstanceViewPortWidth()));
        }
    }

    @WXComponentProp(name = "zoomScale")
    public void setZoomScale(float zoomScale) {
        if (mConfig != null) {
            // The config ignores values outside 0.5 to 1 and keeps its previous scale.
            mConfig.setZoomScale(zoomScale);
        }
    }

    //endregion

    // region updateAttrs
    @Override
    public void updateAttrs(Map<String, Object> attrs) {
        // Both overloads re-apply the complete config, so changing any attribute rebuilds the
        // banner from every setting stored so far.
        super.updateAttrs(attrs);
        if (view != null && mConfig != null) {
            view.updateBanner(mConfig);
        }
    }

    @Override
    public void updateAttrs(WXComponent component) {
        super.updateAttrs(component);
        if (view != null && mConfig != null) {
            view.updateBanner(mConfig);
        }
    }

    // endregion


    //------ 关键实现：view的增删改的方法 ------
    @Override
    public void addSubView(View child, int index) {
        if (view == null || child == null) {
            return;
        }
        // The child's view is added only when a component exists at the same index; its data is
        // bound before the view enters the adapter.
        WXComponent childComponent = getChild(index);
        if (childComponent != null) {
            childComponent.bindData(childComponent);
            view.addViewToAdapter(child, index);
        }
    }

    @Override
    public void remove(WXComponent child, boolean destroy) {
        // A null child or an empty child list makes this a no-op, so the adapter is not touched.
        if (child != null && mChildren != null && mChildren.size() != 0) {
            // The index is read before the child leaves mChildren, so the adapter removes the slot
            // the child occupied.
            int index = indexOf(child);
            mChildren.remove(child);
            if (view != null) {
                view.removeViewFromAdapter(index);
            }
            if (destroy) {
                child.destroy();
            }
        }
    }
    //------ 关键实现：view的增删改查的方法 ------

}
