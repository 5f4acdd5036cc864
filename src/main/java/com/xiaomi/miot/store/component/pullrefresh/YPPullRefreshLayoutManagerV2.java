/*
 * Exposes PtrFrameLayout to React Native as "AndroidPullRefreshLayoutV2". createViewInstance
 * configures the pull behaviour, and React props drive refresh state from JavaScript.
 * addEventEmitters installs a handler that allows a pull only when the content is scrolled to its
 * top. One second after a refresh begins, that handler dispatches a RefreshEvent. The event-type
 * map translates the native name "topRefresh" to the JavaScript prop "onRefresh".
 */
package com.xiaomi.miot.store.component.pullrefresh;

import android.view.View;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.xiaomi.miot.store.component.pullrefresh.youpinptr.PtrDefaultHandler;
import com.xiaomi.miot.store.component.pullrefresh.youpinptr.PtrFrameLayout;
import com.xiaomi.youpin.common.BaseCommonHelper;
import com.xiaomi.youpin.log.LogUtils;

import java.util.Map;

import javax.annotation.Nullable;

@ReactModule(name = YPPullRefreshLayoutManagerV2.REACT_CLASS)
public class YPPullRefreshLayoutManagerV2 extends ViewGroupManager<PtrFrameLayout> {

    protected static final String REACT_CLASS = "AndroidPullRefreshLayoutV2";
    public static final String TAG = "NativePtr";
    private boolean isAttachToWindow = false;

    @Override
    protected PtrFrameLayout createViewInstance(ThemedReactContext reactContext) {
        PtrFrameLayout ptrFrameLayout = new PtrFrameLayout(reactContext);
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.disableWhenHorizontalMove(true);

        ptrFrameLayout.setResistance(1.7f);
        ptrFrameLayout.setRatioOfHeaderHeightToRefresh(4.8f);
        ptrFrameLayout.setDurationToClose(300);
        ptrFrameLayout.setDurationToCloseHeader(500);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);

        ptrFrameLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                isAttachToWindow = true;
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                isAttachToWindow = false;
            }
        });
        return ptrFrameLayout;
    }

    @ReactProp(name = "enabled", defaultBoolean = true)
    public void setEnabled(PtrFrameLayout view, boolean enable) {
        view.setEnabled(enable);
    }

    @ReactProp(name = "styleType")
    public void setStyleType(PtrFrameLayout view, int style) {
        view.setStyleType(style);
    }

    /**
     * Only false is acted on, ending the current refresh. Setting true does nothing; refreshes
     * start from a user pull or the autoRefresh prop.
     */
    @ReactProp(name = "refreshing")
    public void setRefreshing(PtrFrameLayout view, boolean refreshing) {
        LogUtils.d(TAG, " setRefreshing   *********    " + refreshing);
        if (!refreshing) {
            view.refreshPreComplete();
        }
    }

    /**
     * Any refresh already running is ended first. The new one is posted to the view's queue, so it
     * runs after the current message rather than inside this prop update. Setting false only ends
     * a running refresh.
     */
    @ReactProp(name = "autoRefresh")
    public void setAutoRefresh(final PtrFrameLayout view, boolean refreshing) {
        if (view.isRefreshing()) {
            view.refreshPreComplete();
        }
        if (refreshing) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.autoRefresh();
                }
            });
        }
    }

    @ReactProp(name = "contentOffsetY")
    public void setContentOffsetY(PtrFrameLayout view, int offsetY) {
        LogUtils.d(TAG, " setContentOffsetY   *********    " + offsetY);
        // Zero and negative values are ignored, so this prop cannot set the offset back to 0.
        if (offsetY > 0) {
            view.setHeaderOffsetY(offsetY);
        }
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final PtrFrameLayout view) {
        view.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // canScrollVertically(-1) is false only when the content cannot scroll further up,
                // i.e. it is at its top. That is the only time a pull may start a refresh.
                return !content.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Delays the JavaScript notification by 1000 ms on the global handler. The event
                // carries this view's id so React can route it to the matching component.
                BaseCommonHelper.getGlobalHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().
                                dispatchEvent(
                                        new RefreshEvent(view.getId()));
                    }
                }, 1000);
            }
        });
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        LogUtils.d(TAG, " getExportedCustomDirectEventTypeConstants   *********");
        // Maps native event names to JavaScript prop names: "topRefresh" becomes onRefresh, and
        // "onPullEvent" keeps its name.
        return MapBuilder.<String, Object>builder()
                .put("topRefresh", MapBuilder.of("registrationName", "onRefresh"))
                .put("onPullEvent", MapBuilder.of("registrationName", "onPullEvent"))
                .build();
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedViewConstants() {
        // Returning null exports no constants for this view.
        return null;
    }

    @Override
    public String getName() {
        // Must stay equal to REACT_CLASS, which the @ReactModule annotation uses.
        return "AndroidPullRefreshLayoutV2";
    }

}
