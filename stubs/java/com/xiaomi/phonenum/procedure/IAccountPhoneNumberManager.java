/* Stand-in for the maker's phone-number SDK (com.xiaomi.phonenum, can't be had): the numbers of the
 * SIMs, as proved for a service. */
package com.xiaomi.phonenum.procedure;

import android.content.Context;

import com.xiaomi.phonenum.data.AccountCertification;

public interface IAccountPhoneNumberManager {
    AccountCertification[] getAccountCertifications(Context context, String sid, AccountPhoneNumberSourceFlag flag);

    void invalidateAccountCertification(Context context, String sid, AccountCertification certification);
}
