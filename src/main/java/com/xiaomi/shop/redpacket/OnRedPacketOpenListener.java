/*
 * Callback pair: a login check and a notice that a packet opened.
 */
package com.xiaomi.shop.redpacket;

public interface OnRedPacketOpenListener {

    boolean hasLogin();

    void onRedPacketOpen(String keyWords);
}
