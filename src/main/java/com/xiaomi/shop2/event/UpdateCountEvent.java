package com.xiaomi.shop2.event;

/** Asks the cart badges to load the cart count again. */
public class UpdateCountEvent {
}
