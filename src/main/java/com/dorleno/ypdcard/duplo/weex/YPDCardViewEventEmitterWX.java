/*
 * Turns card interaction callbacks into Weex events on the owning component. Each listener method
 * builds a params map, and wrapEvent nests it as {name, params}. fireEvent then maps the event
 * name through YPDCardAttr.getWeexEvent and calls cardFireEvent. The component is set once at
 * construction, and events are dropped while it is null.
 */
package com.dorleno.ypdcard.duplo.weex;

import com.dorleno.ypdcard.duplo.YPDCardAttr;
import com.dorleno.ypdcard.listener.OnYPDCardEventListener;

import java.util.HashMap;
import java.util.Map;

public class YPDCardViewEventEmitterWX implements OnYPDCardEventListener {
    private YPDCardViewComponentWX wxComponent;

    /* package */ YPDCardViewEventEmitterWX(YPDCardViewComponentWX component) {
        wxComponent = component;
    }

    public void onPress() {
        wrapEvent("onPress", "", new HashMap<>());
    }

    public void onPressMore(String moreOptionsType) {
        Map<String, Object> argumentMap = new HashMap<>();
        argumentMap.put("moreOptionsType", moreOptionsType);
        wrapEvent("onPressMore", "", argumentMap);
    }

    public void onPressPopover(String type) {
        Map<String, Object> argumentMap = new HashMap<>();
        argumentMap.put("type", type);
        wrapEvent("onPressPopover", "", argumentMap);
    }

    public void onDismissPopover() {
        wrapEvent("onDismissPopover", "", new HashMap<>());
    }

    // Wraps the event payload as {name, params} before firing it on the component
    private void wrapEvent(String eventName, String name, Map<String, Object> map) {
        Map<String, Object> argumentMap = new HashMap<>();
        // Every caller passes an empty string here, so listeners read the detail from params.
        argumentMap.put("name", name);
        argumentMap.put("params", map);
        fireEvent(eventName, argumentMap, null);
    }

    private void fireEvent(String eventName, Map<String, Object> params, Map<String, Object> domChanges) {
        if (wxComponent != null) {
            // The domChanges argument is not forwarded; null is always passed instead.
            wxComponent.cardFireEvent(YPDCardAttr.getWeexEvent(eventName), params, null);
        }
    }
}
