/*
 * Copies the string fields of a service-token response Bundle into a plain holder object, keeping
 * the Bundle itself for package-level use.
 */
package com.xiaomi.jr.accounts;

import android.os.Bundle;

import com.xiaomi.jr.utils.Utils;

/**
 * Xiaomi account infomation beyond {@link android.accounts.Account}.
 */
public class XiaomiAccountInfo {
    public String cUserId;
    public String serviceToken;
    public String security;
    public String sid;
    public String ph;
    public String slh;

    /**
     * The whole response passed to get, stored by reference rather than copied.
     */
    Bundle serviceTokenBundle;
    boolean inCookie;

    public static XiaomiAccountInfo get(Bundle serviceTokenResponse) {
        Utils.ensureNotOnMainThread();

        XiaomiAccountInfo xaInfo = new XiaomiAccountInfo();
        // Bundle.getString returns null for an absent key, so any of these six fields may be null.
        xaInfo.sid = serviceTokenResponse.getString("sid");
        xaInfo.serviceToken = serviceTokenResponse.getString("serviceToken");
        xaInfo.security = serviceTokenResponse.getString("security");
        xaInfo.cUserId = serviceTokenResponse.getString("cUserId");
        xaInfo.ph = serviceTokenResponse.getString("ph");
        xaInfo.slh = serviceTokenResponse.getString("slh");
        xaInfo.serviceTokenBundle = serviceTokenResponse;
        return xaInfo;
    }
}
