/*
 * OkHttp's two Callback methods do no work of their own. They forward to processResponse and
 * processFailure, which run on OkHttp's callback thread. The subclass must finish there by calling
 * sendSuccessMessage or sendFailureMessage, or onSuccess and onFailure never run. Both send
 * methods post through one shared main-looper Handler.
 */
package com.xiaomi.youpin.youpin_network.http;

import android.os.Handler;
import android.os.Looper;

import com.xiaomi.youpin.network.bean.NetError;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * An OkHttp callback that turns the response into a result in processResponse (on the OkHttp
 * thread) and hands the result or error to onSuccess/onFailure on the main thread.
 */
public abstract class AsyncHandler<R, E extends NetError> implements Callback {
    /**
     * Built with the main looper whatever thread creates the handler, so posted results always
     * reach the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The response is passed on as it is; reading and closing its body is left to
        // processResponse.
        processResponse(response);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        processFailure(call, e);
    }

    public abstract void processResponse(Response response);

    public abstract void processFailure(Call call, IOException e);

    /**
     * The result and response are captured in the posted Runnable, so a subclass must not close or
     * reuse them before onSuccess runs.
     */
    public void sendSuccessMessage(final R result, final Response response) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(result, response);
            }
        });
    }

    /**
     * Carries both the typed NetError and the raw exception; either may be null, depending on what
     * processResponse or processFailure passes in.
     */
    public void sendFailureMessage(final E error, final Exception e, final Response response) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(error, e, response);
            }
        });
    }

    public abstract void onSuccess(R result, Response response);

    public abstract void onFailure(E error, Exception e, Response response);
}
