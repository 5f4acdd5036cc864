/* Stand-in for the phone-number SDK (the maker's SDK can't be had): the members its callers use. */
package com.xiaomi.phonenum;

import android.content.Context;

import com.xiaomi.phonenum.bean.Error;
import com.xiaomi.phonenum.bean.PhoneNum;
import com.xiaomi.phonenum.utils.CancellationSignal;
import com.xiaomi.phonenum.utils.PhoneUtil;

/** The system phone service is not here: every lookup answers NOT_SUPPORT. */
public class MiuiPhoneNumKeeper extends PhoneNumKeeper {
    public MiuiPhoneNumKeeper(Context context, String appId, PhoneUtil phoneUtil) {
        super(phoneUtil);
    }

    @Override
    public void setUp(SetupFinishedListener onSetupListener) {
        onSetupListener.onSetupFinished(Error.NOT_SUPPORT);
    }

    @Override
    PhoneNum blockObtainPhoneNum(int slotId, boolean needVerify, CancellationSignal cancellationSignal) {
        return Error.NOT_SUPPORT.result();
    }

    @Override
    public boolean invalidatePhoneNum(int slotId) {
        return false;
    }

    @Override
    public boolean invalidateVerifiedToken(int slotId) {
        return false;
    }

    @Override
    public void dispose() {
    }
}
