/*
 * Forwards refresh events to React Native through the RCTEventEmitter JS module, addressed to the
 * view id stored by setViewId.
 */
package com.dorleno.ypdrefresh.duplo.rn;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.dorleno.ypdrefresh.duplo.YPDRefreshEventEmitter;

import java.util.Map;

public class YPDRefreshEventEmitterRN extends YPDRefreshEventEmitter {
    /**
     * -1 表示还没有 view id
     */
    private int mViewId = -1;
    private RCTEventEmitter mRCTEventEmitter;

    public YPDRefreshEventEmitterRN(ThemedReactContext context) {
        super();
        if (context != null) {
            mRCTEventEmitter = context.getJSModule(RCTEventEmitter.class);
        }
    }

    @Override
    protected void sendEvent(String eventName, Map<String, Object> map) {
        // Events are dropped, not queued, until a non-null context has supplied an emitter and
        // setViewId has stored an id, so the id has to be set before the first refresh to be
        // delivered.
        if (mRCTEventEmitter == null || mViewId == -1) {
            return;
        }
        WritableNativeMap nativeMap = Arguments.makeNativeMap(map);
        mRCTEventEmitter.receiveEvent(mViewId, eventName, nativeMap);
    }

    public void setViewId(int viewId) {
        this.mViewId = viewId;
    }
}
