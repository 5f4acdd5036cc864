/*
 * Supplies device identifiers to UniformDeviceIdManager by passing both initialization and OAID
 * lookup, with the caller's context, to the shared MsaHelper singleton.
 */
package com.xiaomi.loan.sdk;

import android.content.Context;

import com.xiaomi.jr.common.MsaHelper;
import com.xiaomi.jr.common.UniformDeviceIdManager;

public class UniformDeviceIdProvider implements UniformDeviceIdManager.Provider {

    @Override
    public void init(Context context) {
        MsaHelper.getInstance().init(context);
    }

    @Override
    public String getOAID(Context context) {
        return MsaHelper.getInstance().getOAID(context);
    }
}
