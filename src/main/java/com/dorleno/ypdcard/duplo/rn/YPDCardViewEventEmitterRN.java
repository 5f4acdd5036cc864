/*
 * Forwards card interaction callbacks to React Native JS. Each listener method builds a params
 * map, and wrapEvent nests it as {name, params}. receiveEvent then hands it to RCTEventEmitter,
 * tagged with the view id. The emitter is fetched once from the ReactContext at construction, and
 * the id must be set through setViewId so events reach the right JS component.
 */
package com.dorleno.ypdcard.duplo.rn;

import com.dorleno.ypdcard.listener.OnYPDCardEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class YPDCardViewEventEmitterRN implements OnYPDCardEventListener {
    private final RCTEventEmitter eventEmitter;
    /**
     * Stays -1 until setViewId runs, so any event dispatched before that is tagged with -1.
     */
    private int viewId = -1;

    /* package */ YPDCardViewEventEmitterRN(ReactContext context) {
        eventEmitter = context.getJSModule(RCTEventEmitter.class);
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public void onPress() {
        wrapEvent("onPress", "", Arguments.createMap());
    }

    public void onPressMore(String moreOptionsType) {
        WritableMap argumentMap = Arguments.createMap();
        argumentMap.putString("moreOptionsType", moreOptionsType);
        wrapEvent("onPressMore", "", argumentMap);
    }

    public void onPressPopover(String type) {
        WritableMap argumentMap = Arguments.createMap();
        argumentMap.putString("type", type);
        wrapEvent("onPressPopover", "", argumentMap);
    }

    public void onDismissPopover() {
        wrapEvent("onDismissPopover", "", Arguments.createMap());
    }

    // Wraps the event payload as {name, params} before dispatching it to JS
    void wrapEvent(String eventName, String name, WritableMap map) {
        WritableMap argumentMap = Arguments.createMap();
        // Every caller here passes an empty string for name, so JS always receives name "" and
        // reads the detail from params.
        argumentMap.putString("name", name);
        argumentMap.putMap("params", map);
        receiveEvent(eventName, argumentMap);
    }

    void receiveEvent(String eventName, WritableMap params) {
        if (eventEmitter != null) {
            eventEmitter.receiveEvent(viewId, eventName, params);
        }
    }
}
