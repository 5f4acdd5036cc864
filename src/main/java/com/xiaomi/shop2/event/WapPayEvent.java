/*
 * Mutable holder of two ints, type and code, with a toString that prints both.
 */
package com.xiaomi.shop2.event;

public class WapPayEvent {

    public int type;
    public int code;

    @Override
    public String toString() {
        return "WapPayEvent{" +
                "type=" + type +
                ", code=" + code +
                '}';
    }
}
