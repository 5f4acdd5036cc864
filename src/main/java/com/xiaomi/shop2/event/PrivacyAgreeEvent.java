/*
 * Marker event with no fields; receiving its type alone is the signal.
 */
package com.xiaomi.shop2.event;

public class PrivacyAgreeEvent {

    public PrivacyAgreeEvent() {
    }
}
