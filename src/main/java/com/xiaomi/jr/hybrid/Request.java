/*
 * Holds one hybrid call: the HybridContext fixed at construction, plus the action, typed parameter
 * and callback set afterwards.
 */
package com.xiaomi.jr.hybrid;

public class Request<T> {
    private HybridContext hybridContext;
    private String action;
    private T param;
    private String rawParam;
    private Object callback;

    public Request(HybridContext hybridContext) {
        this.hybridContext = hybridContext;
    }

    public HybridContext getHybridContext() {
        return hybridContext;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public T getParam() {
        return param;
    }

    /**
     * The parsed and raw parameters are stored together; InvalidParamResponse puts the raw text in
     * its message.
     */
    public void setParam(T param, String rawParam) {
        this.param = param;
        this.rawParam = rawParam;
    }

    public String getRawParam() {
        return rawParam;
    }

    public Object getCallback() {
        return callback;
    }

    /**
     * Stored as a plain Object; HybridUtils.callback passes it with the response to
     * HybridContext.callback.
     */
    public void setCallback(Object callback) {
        this.callback = callback;
    }
}
