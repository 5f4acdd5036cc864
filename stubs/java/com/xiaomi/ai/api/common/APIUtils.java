/* Stand-in for the maker's voice assistant SDK (AIVS, not served), written from its callers in shop2.xiaoai: builds events and contexts. */
package com.xiaomi.ai.api.common;

import java.util.List;

public class APIUtils {
    public static Event buildEvent(Object payload) {
        return new Event(payload, null);
    }

    public static Event buildEvent(Object payload, List<Object> contexts, String id) {
        return new Event(payload, id);
    }

    public static Object buildContext(Object payload) {
        return payload;
    }
}
