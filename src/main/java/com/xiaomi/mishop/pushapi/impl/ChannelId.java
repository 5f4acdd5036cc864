/*
 * Channel ids sent with each command; ChatClientImpl uses Chat.
 */
package com.xiaomi.mishop.pushapi.impl;

class ChannelId {
    static final int MsgCenter = 1;
    static final int DApp = 2;
    static final int DPush = 3;
    static final int Chat = 4;
}
