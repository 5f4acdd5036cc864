/* Stand-in for the Weibo SDK's access token (the Weibo SDK is not served): read from the values a
 * Weibo sign-in hands back (access_token, expires_in seconds, uid). */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String mToken;
    private String mUid;
    private long mExpiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        if (values != null) {
            t.mToken = values.getString("access_token");
            t.mUid = values.getString("uid");
            String expires = values.getString("expires_in");
            if (!TextUtils.isEmpty(expires)) {
                t.mExpiresTime = System.currentTimeMillis() + Long.parseLong(expires) * 1000;
            }
        }
        return t;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && mExpiresTime > System.currentTimeMillis();
    }

    public String getToken() { return mToken; }
    public String getUid() { return mUid; }
    public long getExpiresTime() { return mExpiresTime; }
}
