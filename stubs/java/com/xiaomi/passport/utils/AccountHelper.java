/* Stand-in for the passport SDK's account helpers (the maker's SDK can't be had): no scanned code is
 * an account login code here; a pass token is traded for a service token at the account server's
 * sign-in (URLs.URL_LOGIN, the server stand-in's /pass/serviceLogin), which answers with the token
 * in its redirect's "auth" parameter, or without a redirect when the pass token is refused. */
package com.xiaomi.passport.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.accountsdk.account.URLs;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.hasheddeviceidlib.AccountDeviceIdManager;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.SimpleRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AccountHelper {
    public static boolean isMiAccountLoginQRCodeScanResult(String url) {
        return false;
    }

    public static String getHashedDeviceId() {
        return AccountDeviceIdManager.getInstance().getDeviceId();
    }

    public static AccountInfo getServiceTokenByPassToken(String userId, String passToken, String sid)
            throws IOException, AccessDeniedException, AuthenticationFailureException {
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("_json", "true");
        Map<String, String> cookies = new HashMap<>();
        cookies.put("userId", userId);
        cookies.put("passToken", passToken);
        SimpleRequest.StringContent content = SimpleRequest.getAsString(URLs.URL_LOGIN, params, cookies, false);
        String location = content.getHeader("Location");
        String serviceToken = location == null ? null : Uri.parse(location).getQueryParameter("auth");
        if (TextUtils.isEmpty(serviceToken)) {
            throw new AuthenticationFailureException("pass token refused");
        }
        return new AccountInfo.Builder().userId(userId).passToken(passToken).serviceId(sid)
                .serviceToken(serviceToken).build();
    }
}
