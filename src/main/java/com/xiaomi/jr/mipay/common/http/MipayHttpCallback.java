package com.xiaomi.jr.mipay.common.http;

import android.app.Activity;
import android.app.Fragment;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.mipay.common.model.MipayResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A pay server callback bound to the screen that asked: nothing is reported once that fragment
 * has left its activity. An answer with error code 0 is a success; any other code, an HTTP error
 * or a failed request goes to onFailure (code -1 when there is no answer).
 */
public abstract class MipayHttpCallback<T extends MipayResponse> implements Callback<T> {
    private static final String TAG = "MipayHttpCallback";
    public static final int CODE_NETWORK_ERROR = -1;

    private final Fragment mFragment;

    public MipayHttpCallback(Fragment fragment) {
        mFragment = fragment;
    }

    private boolean isAlive() {
        if (mFragment == null) {
            return true;
        }
        Activity activity = mFragment.getActivity();
        return mFragment.isAdded() && activity != null && !activity.isFinishing();
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (!isAlive()) {
            return;
        }
        T body = response.body();
        if (!response.isSuccessful() || body == null) {
            onFailure(response.code(), response.message(), body, null);
        } else if (body.isSuccess()) {
            onSuccess(body);
        } else {
            onFailure(body.mErrorCode, body.mErrorDesc, body, null);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (!isAlive()) {
            return;
        }
        onFailure(CODE_NETWORK_ERROR, t.getMessage(), null, t);
    }

    public abstract void onSuccess(T value);

    public void onFailure(int code, String msg, T value, Throwable throwable) {
        MifiLog.w(TAG, "request failed: " + code + " " + msg);
    }
}
