package com.dorleno.ypdbase.duplo;

import java.util.HashMap;
import java.util.Map;

/**
 * duplo 组件事件的公共部分：事件包成 {name, params}，由 RN/Weex 子类的 sendEvent 发出
 */
public class YPDEventEmitter {

    //封装Event，添加一层：{name, params}
    protected void wrapEvent(String eventName, String name, Map<String, Object> map) {
        Map<String, Object> map1 = new HashMap<>();
        map1.put("name", name);
        map1.put("params", map);
        sendEvent(eventName, map1);
    }

    /**
     * 子类负责发送
     */
    protected void sendEvent(String eventName, Map<String, Object> map) {

    }
}
