/*
 * Immutable value holding one piece of a fetched resource: the request id it belongs to, the
 * transfer state, the byte offset of the body within the whole resource, and the body bytes as
 * passed in.
 */
package com.xiaomi.mishop.pushapi;

public class ResourceSegment {
    /**
     * 传输状态
     * Ok: 数据传输正常
     * Complete: 正常完成传输
     * Fail: 传输失败
     */
    public enum State {
        Ok, Complete, Fail,
    }

    private final long requestId;
    private final State state;
    private final long offset;
    private final byte[] body;

    public ResourceSegment(long requestId, State state, long offset, byte[] body) {
        this.requestId = requestId;
        this.state = state;
        this.offset = offset;
        this.body = body;
    }

    public long getRequestId() {
        return requestId;
    }

    public State getState() {
        return state;
    }

    public long getOffset() {
        return offset;
    }

    public byte[] getBody() {
        return body;
    }
}
