/*
 * Builds banner events as maps, wraps each one as a name plus a params map, and passes it to
 * sendEvent. The base sendEvent does nothing, so delivery depends on a subclass that overrides it.
 */
package com.dorleno.ypdbanner.duplo;

import java.util.HashMap;
import java.util.Map;

public class YPDBannerEventEmitter {
    private int mPreIndex;

    public void onPageSelected(int index) {
        // Repeated selections of the same index are dropped; since mPreIndex starts at 0, a first
        // selection of index 0 also sends nothing.
        if (mPreIndex == index) {
            return;
        }
        mPreIndex = index;
        Map<String, Object> map = new HashMap<>();
        map.put(YPDBannerAttr.EVENT_PROP_CURRENT_INDEX, index);
        //name为""，params 为封装好的参数列表
        wrapEvent(YPDBannerAttr.EVENT_ON_PAGE_CHANGED, "", map);
    }

    public void onPageScrollStateChanged(String state) {
        Map<String, Object> map = new HashMap<>();
        map.put(YPDBannerAttr.EVENT_PROP_STATE, state);
        //name为""，params 为封装好的参数列表
        wrapEvent(YPDBannerAttr.EVENT_ON_PAGE_SCROLL_STATE_CHANGED, "", map);
    }

    //封装Event，添加一层
    protected void wrapEvent(String eventName, String eventName1, Map<String, Object> map) {
        // For index 2 the map sent is name "" with params holding currentIndex 2.
        Map<String, Object> map1 = new HashMap<>();
        map1.put(YPDBannerAttr.EVENT_PROP_NAME, eventName1);
        map1.put(YPDBannerAttr.EVENT_PROP_PARAMS, map);
        sendEvent(eventName, map1);
    }

    protected void sendEvent(String eventName, Map<String, Object> map) {

    }
}
