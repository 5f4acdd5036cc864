/*
 * Sends map events to React Native: the base class builds each payload and calls sendEvent, which
 * passes it through the RCTEventEmitter JS module to the view id stored by setViewId.
 */
package com.dorleno.ypdmap.duplo.rn;

import com.dorleno.ypdmap.duplo.YPDMapViewEventEmitter;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

/**
 * Sends map events to RN, addressed to the view id set by setViewId.
 */
public class YPDMapViewRNEventEmitter extends YPDMapViewEventEmitter {
    private final RCTEventEmitter mEventEmitter;
    private int mViewId = -1;

    public YPDMapViewRNEventEmitter(ReactContext context) {
        // A null context leaves the emitter null, and every later sendEvent then does nothing.
        mEventEmitter = context == null ? null : context.getJSModule(RCTEventEmitter.class);
    }

    public void setViewId(int viewId) {
        mViewId = viewId;
    }

    @Override
    protected void sendEvent(String action, Map<String, Object> data) {
        if (mEventEmitter != null && data != null) {
            mEventEmitter.receiveEvent(mViewId, action, Arguments.makeNativeMap(data));
        }
    }
}
