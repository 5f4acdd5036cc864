/*
 * Response envelope that Gson fills from the JSON keys code, error, success and value, with the
 * payload typed by T. It has no logic; callers inspect the success flag and the code to decide
 * whether to use the value or the error text.
 */
package com.xiaomi.jr.common.model;

import com.google.gson.annotations.SerializedName;

public class MiFiResponse<T> {
    
    /**
     * A key missing from the JSON leaves the field at its Java default: 0, null or false.
     */
    @SerializedName("code")
    private int mCode;

    @SerializedName("error")
    private String mError;

    @SerializedName("success")
    private boolean mSuccess;

    /**
     * Gson can only build a concrete T when it is given the full generic type at parse time;
     * otherwise the value comes back as generic maps and lists.
     */
    @SerializedName("value")
    private T mValue;

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public String getError() {
        return mError;
    }

    public void setError(String error) {
        this.mError = error;
    }

    public boolean getSuccess() {
        return mSuccess;
    }

    /**
     * The boxed Boolean is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setSuccess(Boolean success) {
        this.mSuccess = success;
    }

    public T getValue() {
        return mValue;
    }

    public void setValue(T value) {
        this.mValue = value;
    }
}
