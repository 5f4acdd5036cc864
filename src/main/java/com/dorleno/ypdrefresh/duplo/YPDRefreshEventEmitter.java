package com.dorleno.ypdrefresh.duplo;

import java.util.HashMap;
import java.util.Map;

public class YPDRefreshEventEmitter {

    public void onRefresh() {
        //name为""，params 为空参数列表
        wrapEvent(YPDRefreshAttr.EVENT_ON_REFRESH, "", new HashMap<String, Object>());
    }

    //封装Event，添加一层
    protected void wrapEvent(String eventName, String eventName1, Map<String, Object> map) {
        Map<String, Object> map1 = new HashMap<>();
        map1.put(YPDRefreshAttr.EVENT_PROP_NAME, eventName1);
        map1.put(YPDRefreshAttr.EVENT_PROP_PARAMS, map);
        sendEvent(eventName, map1);
    }

    /**
     * 子类负责发送
     */
    protected void sendEvent(String eventName, Map<String, Object> map) {

    }
}
