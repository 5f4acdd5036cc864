package com.xiaomi.jr.http;

import android.app.Activity;
import android.app.Fragment;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.http.model.MiFiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A callback for the module's API bound to the fragment that asked: nothing is reported once it
 * has left its activity. A successful answer goes to onSuccess; an HTTP error, an answer that
 * reports failure, or a failed request goes to onFailure (code -1 when there is no answer).
 */
public abstract class MifiHttpCallback<T extends MiFiResponse<?>> implements Callback<T> {
    private static final String TAG = "MifiHttpCallback";

    private final Fragment mFragment;

    public MifiHttpCallback(Fragment fragment) {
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
            onFailure(response.code(), response.message(), null);
        } else if (body.getSuccess()) {
            onSuccess(body);
        } else {
            onFailure(body.getCode(), body.getError(), null);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (!isAlive()) {
            return;
        }
        onFailure(-1, t.getMessage(), t);
    }

    public abstract void onSuccess(T value);

    public void onFailure(int code, String message, Throwable throwable) {
        MifiLog.w(TAG, "request failed: " + code + " " + message);
    }
}
