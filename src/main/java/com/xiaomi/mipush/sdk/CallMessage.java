/*
 * Holds a message id and its text, set once in the constructor and read through getters, with no
 * setters.
 */
package com.xiaomi.mipush.sdk;

public class CallMessage {
    private String mMessage;
    private String mMsgId;

    public CallMessage(String msgId, String message) {
        this.mMsgId = msgId;
        this.mMessage = message;
    }

    public String getMessage() {
        return this.mMessage;
    }

    public String getMsgId() {
        return this.mMsgId;
    }
}
