/*
 * Builds the payloads for the pager's four events and passes each to the shared emitter's
 * wrapEvent with an empty name for the host to deliver. Page events carry both the list position
 * (index) and the page's own index (actualIndex).
 */
package com.dorleno.ypdviewpage.duplo;

import com.dorleno.ypdbase.duplo.YPDEventEmitter;

import java.util.HashMap;
import java.util.Map;

/**
 * 把分页事件包成 {name: "", params: {...}} 交给各端发出
 */
public class YPDViewPagerEventEmitter extends YPDEventEmitter {
    /**
     * Names keep the on prefix; the Weex emitter strips it and lower-cases the rest.
     */
    public static final String EVENT_ON_PAGE_CHANGED = "onPageChanged";
    public static final String EVENT_ON_PAGE_WILL_CHANGE = "onPageWillChange";
    public static final String EVENT_ON_PAGE_SCROLL = "onPageScroll";
    public static final String EVENT_ON_PAGE_SCROLL_STATE_CHANGED = "onPageScrollStateChanged";

    public void onPageChanged(int position, int actualPosition) {
        Map<String, Object> map = new HashMap<>();
        map.put("index", position);
        map.put("actualIndex", actualPosition);
        wrapEvent(EVENT_ON_PAGE_CHANGED, "", map);
    }

    public void onPageWillChange(int position, int actualPosition) {
        Map<String, Object> map = new HashMap<>();
        map.put("index", position);
        map.put("actualIndex", actualPosition);
        wrapEvent(EVENT_ON_PAGE_WILL_CHANGE, "", map);
    }

    public void onPageScroll(int position, float positionOffset, float offsetPixels) {
        Map<String, Object> map = new HashMap<>();
        map.put("index", position);
        // offset is the fraction of the way toward the next page, and offsetPixels the same
        // distance in pixels.
        map.put("offset", positionOffset);
        map.put("offsetPixels", offsetPixels);
        wrapEvent(EVENT_ON_PAGE_SCROLL, "", map);
    }

    public void onPageScrollStateChanged(String state) {
        Map<String, Object> map = new HashMap<>();
        // The pager view sends one of the strings idle, dragging or settling.
        map.put("state", state);
        wrapEvent(EVENT_ON_PAGE_SCROLL_STATE_CHANGED, "", map);
    }
}
