package com.dorleno.ypdsequenceanimation.duplo;

import java.util.HashMap;
import java.util.Map;

public class YPDSequenceAnimationEventEmitter {

    public void onPageChanged(int page, int total) {
        Map<String, Object> map = new HashMap<>();
        map.put(YPDSequenceAnimationAttr.EVENT_PROP_INDEX, page);
        map.put(YPDSequenceAnimationAttr.EVENT_PROP_COUNT, total);
        wrapEvent(YPDSequenceAnimationAttr.EVENT_ON_PAGE_CHANGED, "", map);
    }

    public void onError(int code, String msg, int id) {
        Map<String, Object> map = new HashMap<>();
        map.put(YPDSequenceAnimationAttr.EVENT_PROP_CODE, code);
        map.put(YPDSequenceAnimationAttr.EVENT_PROP_MESSAGE, msg);
        map.put(YPDSequenceAnimationAttr.EVENT_PROP_INDEX, id);
        wrapEvent(YPDSequenceAnimationAttr.EVENT_ON_ERROR, "", map);
    }

    //封装Event，添加一层：{name, params}
    protected void wrapEvent(String eventName, String name, Map<String, Object> map) {
        Map<String, Object> map1 = new HashMap<>();
        map1.put(YPDSequenceAnimationAttr.EVENT_PROP_NAME, name);
        map1.put(YPDSequenceAnimationAttr.EVENT_PROP_PARAMS, map);
        sendEvent(eventName, map1);
    }

    /**
     * 子类负责发送
     */
    protected void sendEvent(String eventName, Map<String, Object> map) {

    }
}
