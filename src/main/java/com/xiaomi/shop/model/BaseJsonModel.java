package com.xiaomi.shop.model;

/** The common part of a legacy API reply: code, result, description, or that there was none. */
public class BaseJsonModel {
    private int mCode;
    private String mResult;
    private String mDescription;
    private boolean mNoJson;

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public String getResult() {
        return mResult;
    }

    public void setResult(String result) {
        mResult = result;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public boolean isNoJson() {
        return mNoJson;
    }

    public void setNoJson(boolean noJson) {
        mNoJson = noJson;
    }
}
