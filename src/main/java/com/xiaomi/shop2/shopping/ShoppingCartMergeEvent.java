/*
 * Carries no data; it is posted on the default EventBus after a cart merge request succeeds.
 */
package com.xiaomi.shop2.shopping;

public class ShoppingCartMergeEvent {
}
