/*
 * Holds its own EventBus, separate from EventBus.getDefault(); the two buses do not share
 * subscribers.
 */
package com.xiaomi.shop2.util;

import de.greenrobot.event.EventBus;

@Deprecated
public class EventBusUtil {

    private static EventBus sEventBus = EventBus.builder().build();

    public static EventBus getEventBusInstance() {
        return sEventBus;
    }
}
