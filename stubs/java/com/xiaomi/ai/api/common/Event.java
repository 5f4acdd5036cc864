/* Stand-in for the maker's voice assistant SDK (AIVS, not served), written from its callers in shop2.xiaoai: an event posted to the engine, with its contexts. */
package com.xiaomi.ai.api.common;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Event {
    private final Object mPayload;
    private final String mId;
    private final List<Object> mContexts = new ArrayList<>();

    Event(Object payload, String id) {
        mPayload = payload;
        mId = id == null ? UUID.randomUUID().toString() : id;
    }

    public String getId() {
        return mId;
    }

    public void addContext(Object context) {
        mContexts.add(context);
    }
}
