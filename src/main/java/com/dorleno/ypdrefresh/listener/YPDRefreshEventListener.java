/*
 * Adapts the refresh listener interface to an event emitter, passing each onRefresh call straight
 * on; a null emitter makes every call do nothing.
 */
package com.dorleno.ypdrefresh.listener;

import com.dorleno.ypdrefresh.duplo.YPDRefreshEventEmitter;

/**
 * 把刷新事件交给 RN / Weex 的事件发送器
 */
public class YPDRefreshEventListener implements OnYPDRefreshEventListener {

    private YPDRefreshEventEmitter eventEmitter;

    public YPDRefreshEventListener(YPDRefreshEventEmitter emitter) {
        this.eventEmitter = emitter;
    }

    @Override
    public void onRefresh() {
        if (eventEmitter != null) {
            eventEmitter.onRefresh();
        }
    }
}
