package com.xiaomi.shop2.event;

/**
 * Asks the screens to refresh the cart and message counters.
 */
public class UpdateCountEvent {
}
