/*
 * A plain holder for a pending request's state, with one getter and setter per field. Nothing is
 * checked, so each field stays null, or 0 for timer, until it is set.
 */
package com.xiaomi.chat4j.wrapper;

import com.xiaomi.chat4j.ResultHandler;

import java.util.Date;

/**
 * A request waiting for its reply: the handler, the reply type, the send time and the request id.
 */
public class ResultHandlerWrapper<T> {
    private Date date;
    /**
     * Generics are erased at runtime, so the reply's class must be kept as a value to build a T
     * from JSON.
     */
    private Class<T> classType;
    /**
     * Typed by the same T as classType, so a reply parsed with that class fits the handler.
     */
    private ResultHandler<T> resultHandler;
    /**
     * A plain long, 0 until set.
     */
    private long timer;
    private Object data;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Class<T> getClassType() {
        return classType;
    }

    public void setClassType(Class<T> classType) {
        this.classType = classType;
    }

    public ResultHandler<T> getResultHandler() {
        return resultHandler;
    }

    public void setResultHandler(ResultHandler<T> resultHandler) {
        this.resultHandler = resultHandler;
    }

    public long getTimer() {
        return timer;
    }

    public void setTimer(long timer) {
        this.timer = timer;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
