/* Stand-in for the maker's phone-number SDK (com.xiaomi.phonenum, can't be had): where a number may be
 * taken from (bit flags). */
package com.xiaomi.phonenum.procedure;

public class AccountPhoneNumberSourceFlag {
    public final int sourceFlag;

    public AccountPhoneNumberSourceFlag(int sourceFlag) {
        this.sourceFlag = sourceFlag;
    }

    public static AccountPhoneNumberSourceFlag getFlag(int... flags) {
        int f = 0;
        for (int flag : flags) {
            f |= flag;
        }
        return new AccountPhoneNumberSourceFlag(f);
    }
}
