package com.xiaomi.shop2.event;

/** The session is no longer valid: the user must sign in again. */
public class RelogoutEvent {
}
