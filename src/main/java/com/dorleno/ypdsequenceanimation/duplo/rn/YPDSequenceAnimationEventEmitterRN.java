/*
 * Sends sequence animation events to React Native through the RCTEventEmitter JS module, addressed
 * to the view id from setViewId.
 */
package com.dorleno.ypdsequenceanimation.duplo.rn;

import com.dorleno.ypdsequenceanimation.duplo.YPDSequenceAnimationEventEmitter;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

/**
 * Sends the animation's events to RN, addressed to the view id set by setViewId.
 */
public class YPDSequenceAnimationEventEmitterRN extends YPDSequenceAnimationEventEmitter {
    private final RCTEventEmitter mEventEmitter;
    /**
     * Stays -1 until setViewId is called; sendEvent checks only the emitter, not this id.
     */
    private int mViewId = -1;

    public YPDSequenceAnimationEventEmitterRN(ReactContext context) {
        // A null context leaves the emitter null, and sendEvent then does nothing.
        mEventEmitter = context == null ? null : context.getJSModule(RCTEventEmitter.class);
    }

    public void setViewId(int viewId) {
        mViewId = viewId;
    }

    @Override
    protected void sendEvent(String eventName, Map<String, Object> map) {
        if (mEventEmitter != null) {
            mEventEmitter.receiveEvent(mViewId, eventName, Arguments.makeNativeMap(map));
        }
    }
}
