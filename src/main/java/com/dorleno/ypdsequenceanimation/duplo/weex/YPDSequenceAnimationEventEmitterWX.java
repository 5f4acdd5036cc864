/*
 * Forwards events from the shared base emitter to the owning Weex component, renaming them with
 * getWeexEvent so "onError" fires as "error". Events with a null map or with no component are
 * dropped.
 */
package com.dorleno.ypdsequenceanimation.duplo.weex;

import com.dorleno.ypdsequenceanimation.duplo.YPDSequenceAnimationAttr;
import com.dorleno.ypdsequenceanimation.duplo.YPDSequenceAnimationEventEmitter;

import java.util.Map;

public class YPDSequenceAnimationEventEmitterWX extends YPDSequenceAnimationEventEmitter {

    private YPDSequenceAnimationComponentWX mWxComponent;

    public YPDSequenceAnimationEventEmitterWX(YPDSequenceAnimationComponentWX component) {
        super();
        // A null component leaves the field null, so every later sendEvent is dropped.
        if (component != null) {
            mWxComponent = component;
        }
    }

    @Override
    protected void sendEvent(String event, Map<String, Object> map) {
        String weexEventName = YPDSequenceAnimationAttr.getWeexEvent(event);
        if (mWxComponent != null && map != null) {
            mWxComponent.fireEvent(weexEventName, map);
        }
    }
}
