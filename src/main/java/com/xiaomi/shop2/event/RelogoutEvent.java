package com.xiaomi.shop2.event;

/**
 * The session ended on the server: the screens log out again.
 */
public class RelogoutEvent {
}
