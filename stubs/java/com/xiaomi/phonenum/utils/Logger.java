/* Stand-in for the phone-number SDK (the maker's SDK can't be had): the members its callers use. */
package com.xiaomi.phonenum.utils;

public interface Logger {
    void i(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable t);

    void d(String tag, String msg);
}
