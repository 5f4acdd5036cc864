/* Stand-in for the phone-number SDK (the maker's SDK can't be had): the members its callers use. */
package com.xiaomi.phonenum.obtain;

import com.xiaomi.phonenum.bean.PhoneNum;

import java.io.IOException;

public interface Obtainer {
    PhoneNum obtainPhoneNum(int simId) throws IOException;
}
