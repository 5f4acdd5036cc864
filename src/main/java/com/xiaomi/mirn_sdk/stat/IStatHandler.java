package com.xiaomi.mirn_sdk.stat;

import java.util.HashMap;

/**
 * Sink for statistics; StatManager sends every report through one registered instance.
 */
public interface IStatHandler {
    /**
     * 上报数据
     *
     * @param eventId eventId
     * @param label   标签 label
     * @param data    数据
     */
    void report(String eventId, String label, HashMap<String, Object> data);
}
