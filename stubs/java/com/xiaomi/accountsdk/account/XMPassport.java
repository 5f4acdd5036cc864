/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): the account server's
 * requests. The server stand-in's account host answers only the service sign-in: a password sign-in
 * goes there (a users.tsv user's pass token is their password); every other request fails as a
 * network error would. */
package com.xiaomi.accountsdk.account;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.PasswordLoginParams;
import com.xiaomi.accountsdk.account.data.QueryPhoneInfoParams;
import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.accountsdk.account.data.SendPhoneTicketParams;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.account.exception.SendVerifyCodeExceedLimitException;
import com.xiaomi.accountsdk.account.exception.InvalidPhoneNumException;
import com.xiaomi.accountsdk.account.exception.InvalidVerifyCodeException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;

import com.xiaomi.passport.utils.AccountHelper;

import org.json.JSONObject;

import java.io.IOException;

public class XMPassport {
    /** The account server's addresses, under the name the login screens use. */
    public static class URLs extends com.xiaomi.accountsdk.account.URLs {
    }

    /** Signs in with a user id and password; a refused password is an AuthenticationFailureException. */
    public static AccountInfo loginByPassword(PasswordLoginParams params)
            throws IOException, AccessDeniedException, AuthenticationFailureException {
        return AccountHelper.getServiceTokenByPassToken(params.userId, params.password,
                params.serviceId == null ? "passportapi" : params.serviceId);
    }

    static IOException unreachable() {
        return new IOException("account server not reachable");
    }

    public static RegisterUserInfo queryPhoneUserInfo(QueryPhoneInfoParams params)
            throws IOException, AccessDeniedException, AuthenticationFailureException, InvalidResponseException,
            InvalidVerifyCodeException, InvalidPhoneNumException {
        throw unreachable();
    }

    /** Asks the account server to text a registration code to a number; none answers. */
    public static void sendPhoneRegTicket(SendPhoneTicketParams params)
            throws IOException, AccessDeniedException, AuthenticationFailureException, InvalidResponseException,
            NeedCaptchaException, SendVerifyCodeExceedLimitException {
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
