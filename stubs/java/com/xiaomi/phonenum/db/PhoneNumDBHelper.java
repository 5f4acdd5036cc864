/* Stand-in for the phone-number SDK (the maker's SDK can't be had): the members its callers use. */
package com.xiaomi.phonenum.db;

import android.content.Context;

import com.xiaomi.phonenum.bean.PhoneNum;

/** Nothing is cached here: no number is stored for any SIM. */
public class PhoneNumDBHelper {
    private static PhoneNumDBHelper sInstance;

    public static synchronized PhoneNumDBHelper getInstance(Context context) {
        if (sInstance == null) sInstance = new PhoneNumDBHelper();
        return sInstance;
    }

    public PhoneNum queryPhoneNum(String iccid) {
        return null;
    }

    public boolean deletePhoneNum(String iccid) {
        return false;
    }

    public boolean invalidateVerifiedToken(String iccid) {
        return false;
    }
}
