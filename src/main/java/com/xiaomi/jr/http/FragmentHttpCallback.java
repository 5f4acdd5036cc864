package com.xiaomi.jr.http;

import android.app.Activity;
import android.app.Fragment;

import com.xiaomi.jr.common.utils.MifiLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A server callback bound to the fragment that asked: nothing is reported once it has left its
 * activity. An answer the subclass reads as a success goes to onSuccess; an HTTP error, an answer
 * that reports failure, or a failed request goes to onFailure (code -1 when there is no answer).
 */
public abstract class FragmentHttpCallback<T> implements Callback<T> {
    public static final int CODE_NETWORK_ERROR = -1;

    private final Fragment mFragment;

    protected FragmentHttpCallback(Fragment fragment) {
        mFragment = fragment;
    }

    private boolean isAlive() {
        if (mFragment == null) {
            return true;
        }
        Activity activity = mFragment.getActivity();
        return mFragment.isAdded() && activity != null && !activity.isFinishing();
    }

    protected abstract boolean isSuccess(T body);

    protected abstract int getErrorCode(T body);

    protected abstract String getErrorMessage(T body);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (!isAlive()) {
            return;
        }
        T body = response.body();
        if (!response.isSuccessful() || body == null) {
            onFailure(response.code(), response.message(), body, null);
        } else if (isSuccess(body)) {
            onSuccess(body);
        } else {
            onFailure(getErrorCode(body), getErrorMessage(body), body, null);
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
        MifiLog.w("FragmentHttpCallback", "request failed: " + code + " " + msg);
    }
}
