/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): the server wants a captcha first. */
package com.xiaomi.accountsdk.account.exception;

public class NeedCaptchaException extends Exception {
    public NeedCaptchaException(String message) { super(message); }
}
