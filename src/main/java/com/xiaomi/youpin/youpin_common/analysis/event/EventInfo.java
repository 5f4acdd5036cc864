package com.xiaomi.youpin.youpin_common.analysis.event;

/**
 * A page event by type (AnalysisEventType, e.g. "VIEWEND").
 */
public class EventInfo {
    private String type;

    public String getType() {
        return type;
    }

    public EventInfo setType(String type) {
        this.type = type;
        return this;
    }
}
