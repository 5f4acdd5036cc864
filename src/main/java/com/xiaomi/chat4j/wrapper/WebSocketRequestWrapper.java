/*
 * Holds one frame's two parts. Under Gson the field names header and body become the JSON keys.
 */
package com.xiaomi.chat4j.wrapper;

import com.xiaomi.chat.message.RequestModel;

/**
 * One request frame: {"header": {...}, "body": {...}}.
 */
public class WebSocketRequestWrapper {
    private Header header;
    /**
     * The request's own model, which is serialized as the frame's body.
     */
    private RequestModel body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public RequestModel getBody() {
        return body;
    }

    public void setBody(RequestModel body) {
        this.body = body;
    }
}
