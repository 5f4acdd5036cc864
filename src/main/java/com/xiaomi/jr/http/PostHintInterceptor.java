/*
 * Adds one extra query parameter to each outgoing OkHttp request when an account is logged in and
 * account info is returned for the request URL. Otherwise the request is sent unchanged.
 */
package com.xiaomi.jr.http;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.xiaomi.jr.account.XiaomiAccountInfo;
import com.xiaomi.jr.account.XiaomiAccountManager;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A OkHttp interceptor that appends the Post Hint query parameter for logged-in accounts.
 */
public class PostHintInterceptor implements Interceptor {

    private Context mContext;

    public PostHintInterceptor(@NonNull Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        // A null pair means no login or no account info, so the original request proceeds
        // untouched.
        Pair<String, String> postHintParameter = getPostHintParameter(mContext, url);
        if (postHintParameter == null) {
            return chain.proceed(request);
        }

        HttpUrl.Builder urlBuilder = url.newBuilder();
        urlBuilder.addQueryParameter(postHintParameter.first, postHintParameter.second);
        // addQueryParameter appends rather than replaces, so a URL already carrying this name ends
        // up with both values.
        return chain.proceed(request.newBuilder().url(urlBuilder.build()).build());
    }

    private static Pair<String, String> getPostHintParameter(Context context, HttpUrl url) {
        if (!XiaomiAccountManager.get().hasLogin()) {
            return null;
        }

        XiaomiAccountInfo accountInfo = XiaomiAccountManager.get().getAccountInfo(context,
                url.toString(), "get_post_hint");
        if (accountInfo == null) {
            return null;
        }

        // The name is the account's sid plus "_ph", e.g. sid "abc" gives "abc_ph"; the value is
        // its ph field.
        return Pair.create(accountInfo.sid + "_ph", accountInfo.ph);
    }
}
