/*
 * Wraps androidx SwipeRefreshLayout as MiotSwipeRefreshLayout. A pull fires the layout's listener,
 * which emits the refresh event for the layout's React tag. The spinner stays until JS sets
 * refreshing to false. The exported constants map that event to the onRefresh prop.
 */
package com.xiaomi.miot.store.component.swiperefresh;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

/**
 * The store's pull-to-refresh ("MiotSwipeRefreshLayout"): a pull sends "topRefresh" to JS, which
 * ends it by setting refreshing false.
 */
public class MiotSwipeRefreshLayoutManager extends ViewGroupManager<SwipeRefreshLayout> {
    public static final String REACT_CLASS = "MiotSwipeRefreshLayout";
    /**
     * JS never sees this raw name; it matters only as the key that the exported constants map to
     * onRefresh, and both the emit and the map read this one constant.
     */
    static final String EVENT_REFRESH = "topRefresh";

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @NonNull
    @Override
    protected SwipeRefreshLayout createViewInstance(@NonNull final ThemedReactContext reactContext) {
        final SwipeRefreshLayout layout = new SwipeRefreshLayout(reactContext);
        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // layout.getId() is read when the pull happens, not when the view is created, so
                // it carries the React tag that React Native assigns to the view after
                // createViewInstance returns.
                reactContext.getJSModule(RCTEventEmitter.class)
                        .receiveEvent(layout.getId(), EVENT_REFRESH, Arguments.createMap());
            }
        });
        return layout;
    }

    @ReactProp(name = "refreshing")
    public void setRefreshing(SwipeRefreshLayout view, boolean refreshing) {
        // After a user pull, the layout is already refreshing on its own; the spinner stops only
        // when this setter receives false.
        view.setRefreshing(refreshing);
    }

    /**
     * When enabled is false the pull gesture is blocked, so no refresh event is sent.
     */
    @ReactProp(name = "enabled", defaultBoolean = true)
    public void setEnabled(SwipeRefreshLayout view, boolean enabled) {
        view.setEnabled(enabled);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.<String, Object>of(EVENT_REFRESH, MapBuilder.of("registrationName", "onRefresh"));
    }
}
