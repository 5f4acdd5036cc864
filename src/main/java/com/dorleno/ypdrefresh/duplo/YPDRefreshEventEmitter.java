/*
 * Emits the pull-to-refresh event with an empty name and an empty parameter map through the shared
 * emitter's wrapEvent.
 */
package com.dorleno.ypdrefresh.duplo;

import com.dorleno.ypdbase.duplo.YPDEventEmitter;

import java.util.HashMap;
import java.util.Map;

public class YPDRefreshEventEmitter extends YPDEventEmitter {

    public void onRefresh() {
        //name为""，params 为空参数列表
        wrapEvent(YPDRefreshAttr.EVENT_ON_REFRESH, "", new HashMap<String, Object>());
    }
}
