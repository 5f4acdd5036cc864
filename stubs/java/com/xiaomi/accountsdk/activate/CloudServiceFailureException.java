/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): the activation service
 * could not be reached. */
package com.xiaomi.accountsdk.activate;

public class CloudServiceFailureException extends android.accounts.AuthenticatorException {
    public CloudServiceFailureException(String message) { super(message); }
}
