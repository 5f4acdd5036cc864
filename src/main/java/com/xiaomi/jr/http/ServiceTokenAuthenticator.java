package com.xiaomi.jr.http;

import android.content.Context;

import com.xiaomi.jr.account.XiaomiAccountManager;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * The web layer's answer to a 401: the account manager renews the service token for the URL, then
 * the request is sent again; without a renewed token the 401 goes back to the page.
 */
class ServiceTokenAuthenticator implements Authenticator {
    private final Context mContext;

    ServiceTokenAuthenticator(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        if (response.priorResponse() != null && response.priorResponse().code() == 401) {
            return null;
        }
        String url = response.request().url().toString();
        if (XiaomiAccountManager.get().resetAccountInfo(mContext, url, "web_401") != null) {
            return response.request().newBuilder().build();
        }
        return null;
    }
}
