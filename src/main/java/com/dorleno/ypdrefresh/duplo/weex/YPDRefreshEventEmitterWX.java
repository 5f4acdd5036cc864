/*
 * Delivers refresh events to Weex: sendEvent converts the name with getWeexEvent, so onRefresh
 * fires as refresh on the component, and drops the event if the component or params are null.
 */
package com.dorleno.ypdrefresh.duplo.weex;

import com.dorleno.ypdrefresh.duplo.YPDRefreshAttr;
import com.dorleno.ypdrefresh.duplo.YPDRefreshEventEmitter;

import java.util.Map;

public class YPDRefreshEventEmitterWX extends YPDRefreshEventEmitter {

    private YPDRefreshComponentWX mWxComponent;

    public YPDRefreshEventEmitterWX(YPDRefreshComponentWX component) {
        if (component != null) mWxComponent = component;
    }

    @Override
    protected void sendEvent(String name, Map<String, Object> params) {
        String event = YPDRefreshAttr.getWeexEvent(name);
        if (mWxComponent != null && params != null) {
            mWxComponent.fireEvent(event, params);
        }
    }
}
