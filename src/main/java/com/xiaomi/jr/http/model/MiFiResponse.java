/*
 * Holds the code, error text, success flag and typed payload of a service reply on top of
 * RawResponse; when Gson reads it, MiFiResponseTypeAdapterFactory fills these fields through the
 * setters.
 */
package com.xiaomi.jr.http.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.http.model.adapter.MiFiResponseTypeAdapterFactory;

@JsonAdapter(MiFiResponseTypeAdapterFactory.class)
public class MiFiResponse<T> extends RawResponse {
    @SerializedName("code")
    private int mCode;

    @SerializedName("error")
    private String mError;

    @SerializedName("success")
    private boolean mSuccess;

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
        mSuccess = success;
    }

    public T getValue() {
        return mValue;
    }

    public void setValue(T value) {
        this.mValue = value;
    }
}
