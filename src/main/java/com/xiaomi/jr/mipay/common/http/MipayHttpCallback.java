/*
 * Adapts FragmentHttpCallback to MipayResponse bodies: success, error code and error text are all
 * read from the server's answer frame, so any MipayResponse subclass can be the body type.
 */
package com.xiaomi.jr.mipay.common.http;

import android.app.Fragment;

import com.xiaomi.jr.http.FragmentHttpCallback;
import com.xiaomi.jr.mipay.common.model.MipayResponse;

/**
 * FragmentHttpCallback for the pay server's answers: error code 0 is a success.
 */
public abstract class MipayHttpCallback<T extends MipayResponse> extends FragmentHttpCallback<T> {

    public MipayHttpCallback(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected boolean isSuccess(T body) {
        return body.isSuccess();
    }

    @Override
    protected int getErrorCode(T body) {
        return body.mErrorCode;
    }

    @Override
    protected String getErrorMessage(T body) {
        return body.mErrorDesc;
    }
}
