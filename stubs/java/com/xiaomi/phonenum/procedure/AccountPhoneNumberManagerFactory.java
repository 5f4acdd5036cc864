/* Stand-in for the maker's phone-number SDK (com.xiaomi.phonenum, can't be had): picks the manager for
 * the device. This host has no SIM: the manager proves no number (one empty entry a slot). */
package com.xiaomi.phonenum.procedure;

import android.content.Context;

import com.xiaomi.phonenum.data.AccountCertification;

public class AccountPhoneNumberManagerFactory {
    public static IAccountPhoneNumberManager createProperManager(Context context) {
        return new IAccountPhoneNumberManager() {
            @Override
            public AccountCertification[] getAccountCertifications(Context c, String sid, AccountPhoneNumberSourceFlag flag) {
                return new AccountCertification[2];
            }

            @Override
            public void invalidateAccountCertification(Context c, String sid, AccountCertification certification) {
            }
        };
    }
}
