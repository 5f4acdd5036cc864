/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): the sign-in page's
 * signature data a password login sends back. */
package com.xiaomi.accountsdk.account.data;

public class MetaLoginData {
    public final String sign;
    public final String qs;
    public final String callback;

    public MetaLoginData(String sign, String qs, String callback) {
        this.sign = sign;
        this.qs = qs;
        this.callback = callback;
    }
}
