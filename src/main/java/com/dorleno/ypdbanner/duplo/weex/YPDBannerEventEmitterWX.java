/*
 * Forwards banner events to the Weex component, firing them under the name returned by
 * YPDBannerAttr.getWeexEvent.
 */
package com.dorleno.ypdbanner.duplo.weex;

import com.dorleno.ypdbanner.duplo.YPDBannerAttr;
import com.dorleno.ypdbanner.duplo.YPDBannerEventEmitter;

import java.util.Map;

public class YPDBannerEventEmitterWX extends YPDBannerEventEmitter {
    private YPDBannerComponentWX mWxComponent;

    public YPDBannerEventEmitterWX(YPDBannerComponentWX wxComponent) {
        if (wxComponent != null) {
            mWxComponent = wxComponent;
        }
    }

    /**
     * weex层发送事件(jsevent正序和驼峰的写法都能生效)
     */
    @Override
    protected void sendEvent(String eventName, Map<String, Object> params) {
        String eventName2 = YPDBannerAttr.getWeexEvent(eventName);
        if (mWxComponent != null) {
            // Events with null params are dropped. A listener registered under either the original
            // or the mapped name makes the event fire under the mapped name.
            if (params != null && (mWxComponent.containsEvent(eventName)
                    || mWxComponent.containsEvent(eventName2))) {
                mWxComponent.fireEvent(eventName2, params);
            }
        }
    }

}
