package com.xiaomi.miot.store.component.pullrefresh;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Tells JS that a pull started a refresh: "topRefresh", which the managers export as onRefresh.
 */
public class RefreshEvent extends Event<RefreshEvent> {

    public RefreshEvent(int viewId) {
        super(viewId);
    }

    @Override
    public String getEventName() {
        return "topRefresh";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), Arguments.createMap());
    }
}
