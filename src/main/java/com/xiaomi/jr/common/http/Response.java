package com.xiaomi.jr.common.http;

/**
 * What an {@link ISimpleHttpRequest} call answers: whether it succeeded and the body text (or the
 * error message).
 */
public class Response {
    public boolean suc;
    public String result;

    public Response(boolean suc, String result) {
        this.suc = suc;
        this.result = result;
    }
}
