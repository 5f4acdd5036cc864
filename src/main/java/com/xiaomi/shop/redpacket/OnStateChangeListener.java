/*
 * Callbacks for three states: opening, opened and closed.
 */
package com.xiaomi.shop.redpacket;

public interface OnStateChangeListener{
    void onOpening();

    void onOpened();

    void onClosed();
}
