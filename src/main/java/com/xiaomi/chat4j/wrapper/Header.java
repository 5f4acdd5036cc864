package com.xiaomi.chat4j.wrapper;

/**
 * The header of a frame: a request names its id and action; a reply names the request's id as
 * responseId.
 */
public class Header {
    private String requestId;
    private String responseId;
    private String action;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
