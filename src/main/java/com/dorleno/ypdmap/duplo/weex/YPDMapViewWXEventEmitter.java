/*
 * Routes map view events to Weex by turning each action into a Weex event name and firing it on
 * the owning component.
 */
package com.dorleno.ypdmap.duplo.weex;

import com.dorleno.ypdmap.duplo.YPDMapViewAttr;
import com.dorleno.ypdmap.duplo.YPDMapViewEventEmitter;

import java.util.Map;

public class YPDMapViewWXEventEmitter extends YPDMapViewEventEmitter {

    private YPDMapViewCommentWX mWxComponent;

    public YPDMapViewWXEventEmitter(YPDMapViewCommentWX component) {
        if (null == component) {
            return;
        }
        mWxComponent = component;
    }

    @Override
    protected void sendEvent(String action, Map<String, Object> data) {
        String eventName = YPDMapViewAttr.getWeexEvent(action);
        // With no component (a null was passed to the constructor) or with null data, the event is
        // dropped silently.
        if (null == mWxComponent) {
            return;
        }
        if (data == null) {
            return;
        }
        mWxComponent.fireEvent(eventName, data);
    }
}
