/*
 * Picks a PhoneUtil by whether the ROM is MIUI, then returns a MiuiPhoneNumKeeper only when a
 * service answers the system phone bind action and the cloud manager permission is held, or a
 * PhoneNumKeeperImpl otherwise.
 */
package com.xiaomi.phonenum;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.xiaomi.phonenum.miui.MiuiReflPhoneUtil;
import com.xiaomi.phonenum.utils.PhoneUtil;
import com.xiaomi.phonenum.utils.PhoneUtilImpl;

import java.util.List;

public class PhoneNumKeeperFactory {

    public PhoneNumKeeper createPhoneNumKeeper(Context context, String appId) {
        // The keepers and the service query get the application context, while the PhoneUtil
        // receives the context as passed.
        Context appContext = context.getApplicationContext();
        PhoneUtil phoneUtil;
        if (PhoneUtilImpl.isMIUIRom()) {
            phoneUtil = new MiuiReflPhoneUtil(context);
        } else {
            phoneUtil = new PhoneUtilImpl(context);
        }
        // The && short-circuits, so the permission is checked only when the service resolves.
        if (isSupportService(appContext) && phoneUtil.checkPermission("com.xiaomi.permission.CLOUD_MANAGER")){
            return new MiuiPhoneNumKeeper(appContext, appId, phoneUtil);
        } else {
            return new PhoneNumKeeperImpl(appContext, appId, phoneUtil);
        }
    }

    private boolean isSupportService(Context context) {
        Intent serviceIntent = new Intent("com.xiaomi.simactivate.service.ACTION_BIND_SYSTEM_PHONE_SERVICE");
        // With flags 0 this returns true as soon as at least one installed service matches the
        // action.
        List<ResolveInfo> infos = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        return infos.size() > 0;
    }
}
