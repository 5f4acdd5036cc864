/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): the phone number is not valid. */
package com.xiaomi.accountsdk.account.exception;

public class InvalidPhoneNumException extends Exception {
    public InvalidPhoneNumException(String message) { super(message); }
}
