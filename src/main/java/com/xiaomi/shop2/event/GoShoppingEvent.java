/*
 * An empty event type, so its class alone is the whole message.
 */
package com.xiaomi.shop2.event;

public class GoShoppingEvent {
}
