/*
 * React Native view manager for the refresh view. createViewInstance gives each new
 * YPDRefreshViewRN its own event emitter, wrapped in a YPDRefreshEventListener, and the emitters
 * map keeps that pairing so onAfterUpdateTransaction can pass the view id to the matching emitter
 * once props are applied. Props named in YPDRefreshAttr map onto view setters. The script commands
 * beginRefreshing and endRefreshing arrive through receiveCommand, and children added by React
 * become the refresh content.
 */
package com.dorleno.ypdrefresh.duplo.rn;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.dorleno.ypdbase.utils.DisplayUtils;
import com.dorleno.ypdrefresh.YPDRefresh;
import com.dorleno.ypdrefresh.duplo.YPDRefreshAttr;
import com.dorleno.ypdrefresh.listener.YPDRefreshEventListener;
import com.dorleno.ypdrefresh.widget.YPDRefreshView;

import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

public class YPDRefreshManager extends ViewGroupManager<YPDRefreshViewRN> {

    /**
     * Holds only the most recently created emitter; the emitter for each view is kept in emitters.
     */
    private YPDRefreshEventEmitterRN emitter;
    private YPDRefreshEventListener listener;
    /**
     * Weak keys let a dropped view be collected even if onDropViewInstance never removes it.
     */
    private final Map<YPDRefreshViewRN, YPDRefreshEventEmitterRN> emitters = new WeakHashMap<>();

    /**
     * These ids are the values published in getCommandsMap, and receiveCommand switches on them.
     */
    private final int COMMAND_BEGIN_REFRESHING = 100;
    private final int COMMAND_END_REFRESHING = 101;

    @Override
    public String getName() {
        return YPDRefresh.getInstance().getRNComponentName();
    }

    @Override
    protected YPDRefreshViewRN createViewInstance(ThemedReactContext reactContext) {
        YPDRefreshViewRN view = new YPDRefreshViewRN(reactContext);
        emitter = new YPDRefreshEventEmitterRN(reactContext);
        emitters.put(view, emitter);
        listener = new YPDRefreshEventListener(emitter);
        view.setYPDRefreshEventListener(listener);
        return view;
    }

    @Override
    public void onDropViewInstance(YPDRefreshViewRN view) {
        super.onDropViewInstance(view);
        // Clears the references set in createViewInstance. onAfterUpdateTransaction skips the view
        // id update for a view with no emitter.
        emitters.remove(view);
        emitter = null;
        listener = null;
    }

    @Override
    protected void onAfterUpdateTransaction(YPDRefreshViewRN view) {
        super.onAfterUpdateTransaction(view);
        // The lookup is per view because the emitter field only tracks the last view created.
        YPDRefreshEventEmitterRN viewEmitter = emitters.get(view);
        if (viewEmitter != null) {
            viewEmitter.setViewId(view.getViewId());
        }
    }

    @ReactProp(name = YPDRefreshAttr.PROP_CONTENT_OFFSET_Y, defaultFloat = 0)
    public void setContentOffsetY(YPDRefreshView view, float contentOffsetY) {
        if (view == null) return;
        // The prop arrives in dp and is converted to pixels for the current display through
        // DisplayUtils.dp2px.
        view.setContentOffsetY(DisplayUtils.dp2px(view.getContext(), contentOffsetY));
    }

    @ReactProp(name = YPDRefreshAttr.PROP_STYLE_TYPE)
    public void setStyleType(YPDRefreshView view, String styleType) {
        if (view == null) return;
        view.setStyleType(styleType);
    }

    @ReactProp(name = YPDRefreshAttr.PROP_REFRESHING)
    public void setRefreshing(YPDRefreshView view, boolean refreshing) {
        if (view == null) return;
        view.switchRefreshing(refreshing);
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                "beginRefreshing", COMMAND_BEGIN_REFRESHING,
                "endRefreshing", COMMAND_END_REFRESHING
        );
    }

    @Override
    public void receiveCommand(YPDRefreshViewRN viewRN, int commandId, @Nullable ReadableArray args) {
        // Unknown command ids are ignored.
        switch (commandId) {
            case COMMAND_BEGIN_REFRESHING:
                if (viewRN != null) viewRN.beginRefreshing();
                break;
            case COMMAND_END_REFRESHING:
                if (viewRN != null) viewRN.endRefreshing();
                break;
            default:
                break;
        }
    }

    @Override
    public void addView(YPDRefreshViewRN parent, View child, int index) {
        if (parent == null || child == null) return;
        // The index is not used; every added child is passed to setRefreshContent.
        parent.setRefreshContent(child);
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        // Each event is registered with a JS prop name equal to the event name, so onRefresh is
        // listened to as onRefresh.
        for (String event : YPDRefreshAttr.EVENTS) {
            builder.put(event, MapBuilder.of("registrationName", event));
        }
        return builder.build();
    }
}
