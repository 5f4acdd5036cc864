/* Stand-in for the phone-number SDK (the maker's SDK can't be had): the members its callers use. */
package com.xiaomi.phonenum.bean;

public enum Error {
    NONE(0),
    NO_PHONE_NUM(1),
    NOT_SUPPORT(2),
    IO_EXCEPTION(3),
    INTERRUPTED(4),
    NO_READ_PHONE_STATE_PERMISSION(5),
    NO_SEND_SMS_PERMISSION(6),
    NETWORK_ROAMING(7),
    SEND_SMS_FAILED(8),
    SMS_OBTAIN_FAILED(9),
    RECIVE_UNIKEY_FAILED(10);

    public final int code;

    Error(int code) {
        this.code = code;
    }

    public PhoneNum result() {
        return result(name());
    }

    public PhoneNum result(String msg) {
        return new PhoneNum(code, msg, null);
    }
}
