/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): the request's credentials were not accepted. */
package com.xiaomi.accountsdk.request;

public class AuthenticationFailureException extends Exception {
    public AuthenticationFailureException(String message) { super(message); }
}
