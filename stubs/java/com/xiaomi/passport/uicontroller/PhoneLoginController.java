/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): the phone sign-in's
 * callbacks and error codes, as the login screens implement and read them. */
package com.xiaomi.passport.uicontroller;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.RegisterUserInfo;

public class PhoneLoginController {

    /**
     * ErrorInfo.getMsgIdGivenErrorCode gives NETWORK, SERVER, ACCESS_DENIED and AUTH_FAIL their
     * own messages, while NONE, ERROR_UNKNOWN and ERROR_INVALID_PARAM all get the unknown-error
     * message.
     */
    public enum ErrorCode { NONE, ERROR_UNKNOWN, ERROR_NETWORK, ERROR_SERVER, ERROR_ACCESS_DENIED, ERROR_AUTH_FAIL, ERROR_INVALID_PARAM }

    public interface SendPhoneTicketCallback {
        void onSentSuccess();
        void onNeedCaptchaCode(String captchaUrl);
        void onActivatorTokenExpired();
        void onSMSReachLimit();
        void onPhoneNumInvalid();
        void onSentFailed(ErrorCode error, String reason);
    }

    public interface PhoneUserInfoCallback {
        void onRecycledOrNotRegisteredPhone(RegisterUserInfo info);
        void onNotRecycledRegisteredPhone(RegisterUserInfo info);
        void onProbablyRecycleRegisteredPhone(RegisterUserInfo info);
        void onPhoneNumInvalid();
        void onTicketOrTokenInvalid();
        void onQueryFailed(ErrorCode errorCode, String errorMsg);
    }

    public interface TicketLoginCallback {
        void onLoginSuccess(AccountInfo accountInfo);
        void onNeedNotification(String address, String notificationUrl);
        void onPhoneNumInvalid();
        void onTicketOrTokenInvalid();
        void onLoginFailed(ErrorCode error, String reason);
    }

    public interface PhoneRegisterCallback {
        void onRegisterSuccess(AccountInfo accountInfo);
        void onRegisterReachLimit();
        void onTokenExpired();
        void onRegisterFailed(ErrorCode error, String reason);
    }
}
