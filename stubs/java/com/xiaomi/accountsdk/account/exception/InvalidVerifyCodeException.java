/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): the verify code or activator token is not valid. */
package com.xiaomi.accountsdk.account.exception;

public class InvalidVerifyCodeException extends Exception {
    public InvalidVerifyCodeException(String message) { super(message); }
}
