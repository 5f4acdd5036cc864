/* Stand-in for the maker's phone-number SDK (com.xiaomi.phonenum, can't be had): a SIM's number proved
 * by the operator (masked number, token) for one slot. */
package com.xiaomi.phonenum.data;

public class AccountCertification {
    public final int subId;
    public final String hashedPhoneNumber;
    public final String activatorToken;

    public AccountCertification(int subId, String hashedPhoneNumber, String activatorToken) {
        this.subId = subId;
        this.hashedPhoneNumber = hashedPhoneNumber;
        this.activatorToken = activatorToken;
    }
}
