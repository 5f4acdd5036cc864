/*
 * Supplies cookies from the account manager instead of a stored jar: each request to the
 * certification base URL gets the account's cookies, looked up again on every call.
 */
package com.xiaomi.jr.cert.http;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.jr.account.XiaomiAccountInfo;
import com.xiaomi.jr.account.XiaomiAccountManager;
import com.xiaomi.jr.cert.util.CertConstants;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Signs the identity service's requests with the signed-in account: cUserId and the service
 * token of "identity-api" as cookies. Other hosts, and no account, get none; nothing is stored.
 */
public class XiaomiAccountCookieJar implements CookieJar {
    private static final String SID = "identity-api";

    private final Context mContext;

    public XiaomiAccountCookieJar(Context context) {
        // Only the application context is kept, so a jar held by a long-lived client does not hold
        // an activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        // A plain prefix test on the full URL text, so scheme, host and the start of the path must
        // all match the base.
        if (!url.toString().startsWith(CertConstants.URL_BASE)) {
            return cookies;
        }
        XiaomiAccountInfo info = XiaomiAccountManager.get().getAccountInfo(mContext, SID, "cookie");
        if (info == null) {
            return cookies;
        }
        addCookie(cookies, url, "cUserId", info.cUserId);
        addCookie(cookies, url, "serviceToken", info.serviceToken);
        return cookies;
    }

    private static void addCookie(List<Cookie> cookies, HttpUrl url, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            // Each cookie is bound to the request's host with path "/"; empty values are not sent.
            cookies.add(new Cookie.Builder().domain(url.host()).path("/").name(name).value(value).build());
        }
    }
}
