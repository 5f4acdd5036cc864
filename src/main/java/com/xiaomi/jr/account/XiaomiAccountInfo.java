/*
 * Builds an account record from a service-token Bundle by copying six string entries into public
 * fields and keeping the Bundle itself. A missing key leaves its field null, since
 * Bundle.getString returns null for absent keys.
 */
package com.xiaomi.jr.account;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.xiaomi.jr.common.utils.Utils;

public class XiaomiAccountInfo {
    public String cUserId;
    public String sid;
    public String serviceToken;
    public String security;
    public String ph;
    public String slh;
    boolean inCookie;
    /**
     * Holds the same Bundle object that was passed to get, not a copy, so later changes to that
     * Bundle show through here.
     */
    Bundle serviceTokenBundle;

    @NonNull
    public static XiaomiAccountInfo get(Bundle serviceTokenBundle) {
        Utils.ensureNotOnMainThread();
        XiaomiAccountInfo accountInfo = new XiaomiAccountInfo();
        accountInfo.sid = serviceTokenBundle.getString("sid");
        accountInfo.serviceToken = serviceTokenBundle.getString("serviceToken");
        accountInfo.security = serviceTokenBundle.getString("security");
        accountInfo.cUserId = serviceTokenBundle.getString("cUserId");
        accountInfo.ph = serviceTokenBundle.getString("ph");
        accountInfo.slh = serviceTokenBundle.getString("slh");
        accountInfo.serviceTokenBundle = serviceTokenBundle;
        return accountInfo;
    }
}
