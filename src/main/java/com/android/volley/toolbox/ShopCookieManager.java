/*
 * Builds a cookie string from the logged-in user's service token and the device's random UUID,
 * each followed by a semicolon, e.g. "serviceToken=abc;xmuuid=XMGUEST-123;". A missing part is
 * left out, so the result can be empty. A missing service token is recorded through
 * AccountStatManager.
 */
package com.android.volley.toolbox;

import android.text.TextUtils;

import com.xiaomi.mobilestatsbusiness.AccountStatManager;
import com.xiaomi.shop2.account.lib.ExtendedAuthToken;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.util.Device;

public class ShopCookieManager {
    private static final String SEPARATOR = ";";

    public static String getCookies() {
        StringBuilder cookieBuilder = new StringBuilder();
        String serviceToken = getServiceTokenCookie();
        if (!TextUtils.isEmpty(serviceToken)) {
            cookieBuilder.append(serviceToken).append(SEPARATOR);
        }

        String xmuuid = getUUIDCookie();
        if (!TextUtils.isEmpty(xmuuid)) {
            cookieBuilder.append(xmuuid).append(SEPARATOR);
        }

        return cookieBuilder.toString();
    }

    private static String getServiceTokenCookie() {
        LoginManager loginManager = LoginManager.getInstance();

        if (loginManager != null && loginManager.hasLogin()) {
            ExtendedAuthToken token = LoginManager.getInstance().getExtendedAuthToken(
                    "eshopmobile");
            if (token != null && !TextUtils.isEmpty(token.authToken)) {
                return "serviceToken=" + token.authToken;
            } else {
                // A logged-in user with no token is recorded apart from a logged-out user, and
                // both cases drop the serviceToken part.
                AccountStatManager.statHadLoginButServiceTokenEmptyError();
                return null;
            }
        } else {
            AccountStatManager.statGetServiceTokenNoLoginError();
            return null;
        }
    }

    private static String getUUIDCookie() {
        if (!TextUtils.isEmpty(Device.UUID_RAND)) {
            // Both fixed prefixes are added to the raw UUID, giving "xmuuid=XMGUEST-" followed by
            // its value.
            return "xmuuid=" + "XMGUEST-" + Device.UUID_RAND;
        }
        return null;
    }
}
