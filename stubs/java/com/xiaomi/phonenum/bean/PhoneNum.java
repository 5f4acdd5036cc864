/* Stand-in for the phone-number SDK (the maker's SDK can't be had): the members its callers use. */
package com.xiaomi.phonenum.bean;

/** Result of a lookup: errorCode 0 with the number, else the error and its message. */
public class PhoneNum {
    public final int errorCode;
    public final String errorMsg;
    public final String phoneNumber;

    public PhoneNum(int errorCode, String errorMsg, String phoneNumber) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.phoneNumber = phoneNumber;
    }
}
