/*
 * Carries two strings, a data payload and an immediatelyType value. Both are set only in the
 * constructor and exposed through getters, with no setters.
 */
package com.xiaomi.shop2.event;

public class GlobalMessageEvent {
    private String data;
    private String immediatelyType;

    public GlobalMessageEvent(String data, String immediatelyType) {
        this.data = data;
        this.immediatelyType = immediatelyType;
    }

    public String getData() {
        return data;
    }

    public String getImmediatelyType() {
        return immediatelyType;
    }

}
