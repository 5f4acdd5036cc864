/*
 * Reads a successful OkHttp response body fully into a byte array and sends it down the success
 * path. Every other outcome goes down the failure path as a NetError.
 */
package com.xiaomi.youpin.youpin_network.http;

import com.xiaomi.youpin.network.bean.NetError;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BinaryAsyncHandler extends AsyncHandler<byte[], NetError> {
    @Override
    public void processResponse(Response response) {
        // A non-2xx status goes to failure with the HTTP code and no exception, so onFailure can
        // tell a status error from a read error.
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                byte[] result;
                try {
                    result = responseBody.bytes();
                } catch (Exception e) {
                    sendFailureMessage(new NetError(response.code(), ""), e, response);
                    return;
                }
                sendSuccessMessage(result, response);
            } else {
                sendFailureMessage(new NetError(response.code(), ""), null, response);
            }
        } else {
            sendFailureMessage(new NetError(response.code(), ""), null, response);
        }
    }

    @Override
    public void processFailure(Call call, IOException e) {
        // A transport failure has no response, so the code -1 and the null response mark that no
        // HTTP status was received.
        sendFailureMessage(new NetError(-1, ""), e, null);
    }

    @Override
    public abstract void onFailure(NetError error, Exception e, Response response);

    @Override
    public abstract void onSuccess(byte[] result, Response response);
}
