/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): the message (string
 * resource) the login screens show for each failure. */
package com.xiaomi.passport.v2.manager;

import com.xiaomi.passport.R;
import com.xiaomi.passport.uicontroller.PhoneLoginController;

public enum ErrorInfo {
    ERROR_INVALID_PHONE_NUM(R.string.passport_error_invalid_phone_num),
    ERROR_PHONE_REG_RESTRICTED(R.string.passport_error_phone_reg_restricted),
    ERROR_PHONE_TICKET(R.string.passport_wrong_vcode),
    ERROR_SEND_PHONE_VCODE_REACH_LIMIT(R.string.passport_error_sms_reach_limit);

    public final int errorMessageId;

    ErrorInfo(int errorMessageId) {
        this.errorMessageId = errorMessageId;
    }

    /**
     * A null code, and any code without its own case below, gives the generic unknown-error
     * string.
     */
    public static int getMsgIdGivenErrorCode(PhoneLoginController.ErrorCode errorCode) {
        if (errorCode == null) {
            return R.string.passport_error_unknown;
        }
        switch (errorCode) {
            case ERROR_NETWORK: return R.string.passport_error_network;
            case ERROR_SERVER: return R.string.passport_error_server;
            case ERROR_ACCESS_DENIED: return R.string.passport_access_denied;
            case ERROR_AUTH_FAIL: return R.string.passport_bad_authentication;
            default: return R.string.passport_error_unknown;
        }
    }
}
