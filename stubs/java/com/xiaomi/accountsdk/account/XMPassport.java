/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): the account server's
 * requests. No account server answers here: each request fails as a network error would. */
package com.xiaomi.accountsdk.account;

import com.xiaomi.accountsdk.account.data.QueryPhoneInfoParams;
import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.accountsdk.account.exception.InvalidPhoneNumException;
import com.xiaomi.accountsdk.account.exception.InvalidVerifyCodeException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;

import org.json.JSONObject;

import java.io.IOException;

public class XMPassport {
    static IOException unreachable() {
        return new IOException("account server not reachable");
    }

    public static RegisterUserInfo queryPhoneUserInfo(QueryPhoneInfoParams params)
            throws IOException, AccessDeniedException, AuthenticationFailureException, InvalidResponseException,
            InvalidVerifyCodeException, InvalidPhoneNumException {
        throw unreachable();
    }

    /** Tells the account server of a sign-in on this device; none answers, so it is not told. */
    public static boolean uploadLoginSucceed(String userId, String serviceToken, String deviceId, String spaceId,
                                             String sid, boolean notify, String latestDeviceId, int deviceIdSource,
                                             boolean deviceInfoSupported) {
        return false;
    }

    /** The abnormal-login notice in another language; with no account server there is none. */
    public static JSONObject getNotificationContentByLocale(String userId, String loginDevice, String locale, String devId) {
        return null;
    }
}
