/*
 * Carries a single int position, set once in the constructor.
 */
package com.xiaomi.shop2.event;

public class CategorySelectedEvent {
    public int position;

    public CategorySelectedEvent(int position) {
        this.position = position;
    }
}
