/*
 * Builds the sequence animation's page-change and error payloads and hands them to the shared
 * emitter's wrapEvent with an empty name, for delivery to each host.
 */
package com.dorleno.ypdsequenceanimation.duplo;

import com.dorleno.ypdbase.duplo.YPDEventEmitter;

import java.util.HashMap;
import java.util.Map;

public class YPDSequenceAnimationEventEmitter extends YPDEventEmitter {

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
        // The failed item's id goes under the same index key that page changes use for the current
        // page.
        map.put(YPDSequenceAnimationAttr.EVENT_PROP_INDEX, id);
        wrapEvent(YPDSequenceAnimationAttr.EVENT_ON_ERROR, "", map);
    }
}
