package com.xiaomi.shop2.event;

/**
 * The session ended on the server: the screens log out again. time is when it was seen (ms).
 */
public class RelogoutEvent {
    public long time;

    public RelogoutEvent() {
        this(System.currentTimeMillis());
    }

    public RelogoutEvent(long time) {
        this.time = time;
    }
}
