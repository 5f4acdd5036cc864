/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): a SIM's number with
 * the account on it, as the login screens list them. */
package com.xiaomi.passport.ui.data;

import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.phonenum.data.AccountCertification;

public class PhoneAccount {
    public final AccountCertification accountCertification;
    public final RegisterUserInfo registerUserInfo;

    public PhoneAccount(AccountCertification accountCertification, RegisterUserInfo registerUserInfo) {
        this.accountCertification = accountCertification;
        this.registerUserInfo = registerUserInfo;
    }

    /** Whether the number has an account to sign in to (a known user on it that is not recycled). */
    public boolean canLogin() {
        return registerUserInfo != null
                && registerUserInfo.status == RegisterUserInfo.RegisterStatus.STATUS_REGISTERED_NOT_RECYCLED;
    }
}
