/*
 * Answers HTTP 401 challenges by asking the account manager to reset account info for the
 * requested URL. On success it retries the same request once. It gives up with null if that reset
 * fails, throws, or the challenge follows an earlier 401.
 */
package com.xiaomi.jr.idcardverifier.http;

import android.content.Context;

import com.xiaomi.jr.account.XiaomiAccountManager;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class ServiceTokenAuthenticator implements Authenticator {

    private Context mContext;

    ServiceTokenAuthenticator(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        // Returning null stops OkHttp from retrying, so a second consecutive 401 ends the loop
        // instead of refreshing again.
        if (response.priorResponse() != null && response.priorResponse().code() == 401) {
            return null;
        }
        try {
            String serviceId = response.request().url().toString();
            if (XiaomiAccountManager.get().resetAccountInfo(mContext, serviceId, "idcard_verifier_401") != null) {
                // The request is rebuilt unchanged, so the cookie jar can attach the refreshed
                // account cookies on retry.
                return response.request().newBuilder().build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
