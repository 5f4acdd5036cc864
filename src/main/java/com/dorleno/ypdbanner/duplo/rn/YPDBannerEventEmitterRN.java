/*
 * Delivers banner events to React Native JavaScript through RCTEventEmitter, addressed by the view
 * id the manager sets, and only for event names the JS side asked for.
 */
package com.dorleno.ypdbanner.duplo.rn;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.dorleno.ypdbanner.duplo.YPDBannerEventEmitter;

import java.util.ArrayList;
import java.util.Map;

public class YPDBannerEventEmitterRN extends YPDBannerEventEmitter {
    /**
     * -1 means no id has been set yet, and events are dropped until setViewId gives one.
     */
    private int mViewId = -1;
    private RCTEventEmitter mRCTEventEmitter;
    private ArrayList<String> mShouldNotifyEvents;

    public YPDBannerEventEmitterRN(ThemedReactContext context) {
        super();
        if (context != null) {
            mRCTEventEmitter = context.getJSModule(RCTEventEmitter.class);
        }
    }

    @Override
    protected void sendEvent(String eventName, Map<String, Object> map) {
        // With no JS module from the context or no view id, there is no target to deliver to.
        if (mRCTEventEmitter == null || mViewId == -1){
            return;
        }
        //该事件不监听，直接跳过
        if (mShouldNotifyEvents == null || !mShouldNotifyEvents.contains(eventName)){
            // While the shouldNotifyEvents prop has not been set, no event is sent at all.
            return;
        }
        // The wrapped map, including its nested params map, is converted to a React Native map for
        // the bridge.
        WritableNativeMap nativeMap = Arguments.makeNativeMap(map);
        mRCTEventEmitter.receiveEvent(mViewId, eventName, nativeMap);
    }

    public void setViewId(int viewId) {
        this.mViewId = viewId;
    }

    public void setShouldNotifyEvents(ArrayList<String> shouldNotifyEvents) {
        // The manager passes a new list of this view's own each time the prop changes.
        mShouldNotifyEvents = shouldNotifyEvents;
    }
}
