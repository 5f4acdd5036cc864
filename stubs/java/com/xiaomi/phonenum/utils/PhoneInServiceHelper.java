/* Stand-in for the phone-number SDK (the maker's SDK can't be had): the members its callers use. */
package com.xiaomi.phonenum.utils;

import android.content.Context;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

public class PhoneInServiceHelper {
    /** True when the phone is in service; there is no radio here to wait for. */
    public static boolean waitForService(Context context, int slotId, long timeout) throws InterruptedException {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ServiceState state = null;
        try {
            state = tm.getServiceState();
        } catch (SecurityException e) {
            // READ_PHONE_STATE not granted
        }
        return state != null && state.getState() == ServiceState.STATE_IN_SERVICE;
    }
}
