/*
 * Fires pager events on the Weex component, but only when it has a listener for the event under
 * its full or its short name.
 */
package com.dorleno.ypdviewpage.duplo.weex;

import com.dorleno.ypdviewpage.duplo.YPDViewPagerEventEmitter;

import java.util.Map;

/**
 * Weex 端发出分页事件（JS 以 "onPageChanged" 或 "pagechanged" 登记都可收到）
 */
public class YPDViewPagerEventEmitterWX extends YPDViewPagerEventEmitter {
    private final YPDViewPagerComponentWX mWxComponent;

    public YPDViewPagerEventEmitterWX(YPDViewPagerComponentWX wxComponent) {
        mWxComponent = wxComponent;
    }

    @Override
    protected void sendEvent(String eventName, Map<String, Object> params) {
        // Drops the on prefix and lower-cases the rest: onPageScrollStateChanged becomes
        // pagescrollstatechanged.
        String weexEvent = eventName.startsWith("on") ? eventName.substring(2).toLowerCase() : eventName;
        if (mWxComponent != null && params != null
                && (mWxComponent.containsEvent(eventName) || mWxComponent.containsEvent(weexEvent))) {
            mWxComponent.fireEvent(weexEvent, params);
        }
    }
}
