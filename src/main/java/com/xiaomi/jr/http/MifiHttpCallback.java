/*
 * Reads the outcome from MiFiResponse and turns the four-argument failure into a three-argument
 * one without the body.
 */
package com.xiaomi.jr.http;

import android.app.Fragment;

import com.xiaomi.jr.http.model.MiFiResponse;

/**
 * FragmentHttpCallback for the module's API answers (MiFiResponse: success flag, code, error).
 */
public abstract class MifiHttpCallback<T extends MiFiResponse<?>> extends FragmentHttpCallback<T> {

    public MifiHttpCallback(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected boolean isSuccess(T body) {
        return body.getSuccess();
    }

    @Override
    protected int getErrorCode(T body) {
        return body.getCode();
    }

    @Override
    protected String getErrorMessage(T body) {
        return body.getError();
    }

    @Override
    public void onFailure(int code, String msg, T value, Throwable throwable) {
        // Subclasses override the three-argument onFailure; the response body is not passed on.
        onFailure(code, msg, throwable);
    }

    public void onFailure(int code, String message, Throwable throwable) {
        // The base version only logs the code and message, so an override that skips super loses
        // that log line.
        super.onFailure(code, message, null, throwable);
    }
}
