/*
 * Sends pull-to-refresh events to JS as one direct event, "onPullEvent", whose payload holds the
 * event name under "name" and its data under "params". setViewId must be called before sending so
 * events reach the right view.
 */
package com.xiaomi.miot.store.component.pullrefresh;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class PTREventEmitter{

    static final String PTR_EVENT_ON_FINISH = "onFinish";
    static final String PTR_EVENT_BEGIN_DRAG = "onBeginDrag";
    public static final String PTR_EVENT_END_DRAG = "onEndDrag";
    private static final String PTR_EVENT_ON_PROGRESS = "onProgress";
    private static final String PTR_EVENT_ON_PROGRESS_CHANGE = "onProgressChange";
    private static final String EVENT_NAME = "name";
    private static final String EVENT_PARAMS = "params";

    public static final String EVENT_PULL_REFRESH = "onPullEvent";


    private final RCTEventEmitter eventEmitter;
    /**
     * Stays -1 until setViewId is called.
     */
    private int viewId = -1;

    PTREventEmitter(ReactContext reactContext) {
        eventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
    }

    void setViewId(int viewId) {
        this.viewId = viewId;
    }

    /**
     * A progress of 0.5 sends {name: "onProgress", params: {onProgressChange: 0.5}}.
     */
    void updateProgress(float progress) {
        WritableMap params = Arguments.createMap();
        params.putDouble(PTR_EVENT_ON_PROGRESS_CHANGE, progress);
        receiveEvent(wrapEvent(PTR_EVENT_ON_PROGRESS, params));
    }

    private WritableMap wrapEvent(String eventType, WritableMap data) {
        WritableMap params = Arguments.createMap();
        params.putString(EVENT_NAME, eventType);
        params.putMap(EVENT_PARAMS, data);
        return params;
    }

    /**
     * Sends the name with an empty params map, so "onFinish" gives {name: "onFinish", params: {}}.
     */
    void sendSimpleEvent(String name) {
        receiveEvent(wrapEvent(name, Arguments.createMap()));
    }

    private void receiveEvent(WritableMap params) {
        eventEmitter.receiveEvent(viewId, EVENT_PULL_REFRESH, params);
    }
}
