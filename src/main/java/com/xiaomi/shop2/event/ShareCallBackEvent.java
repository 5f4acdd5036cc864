package com.xiaomi.shop2.event;

/** The result of a share: type 1 WeChat, 2 Weibo; code is that SDK's result code (0 success). */
public class ShareCallBackEvent {
    public int type;
    public int code;

    @Override
    public String toString() {
        return "ShareCallBackEvent{type=" + type + ", code=" + code + '}';
    }
}
