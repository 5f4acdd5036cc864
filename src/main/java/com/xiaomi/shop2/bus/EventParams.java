/*
 * Holds the parameter key string under which an event name is passed with an event.
 */
package com.xiaomi.shop2.bus;

public interface EventParams {
    String PARAM_RN_EVENT_NAME = "rn_event_name";
}
