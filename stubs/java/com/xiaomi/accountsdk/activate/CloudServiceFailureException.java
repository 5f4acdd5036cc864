/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): the activation service
 * could not be reached. */
package com.xiaomi.accountsdk.activate;

public class CloudServiceFailureException extends android.accounts.AuthenticatorException {
    public CloudServiceFailureException(String message) { super(message); }

    /** The activation service's error code; 0, as no service answered. */
    public int getErrorCode() { return 0; }
}
