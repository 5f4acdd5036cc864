/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): too many verify codes were sent. */
package com.xiaomi.accountsdk.account.exception;

public class SendVerifyCodeExceedLimitException extends Exception {
    public SendVerifyCodeExceedLimitException(String message) { super(message); }
}
