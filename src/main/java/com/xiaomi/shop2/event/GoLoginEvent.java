package com.xiaomi.shop2.event;

/** A page needs the user to sign in: the current screen starts the sign-in. */
public class GoLoginEvent {
}
