/*
 * Reads SIM details and the activated phone number, using reflection on MIUI telephony classes and
 * the account SDK's ActivateManager. The reflective lookups obtain a manager through its static
 * getDefault factory and then call the named method on that instance. getActivePhone instead waits
 * a bounded time for an activation-info future. No state is shared between calls, and failures are
 * logged or printed and turned into defaults rather than thrown.
 */
package com.xiaomi.jr.feature.account;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.xiaomi.accountsdk.activate.ActivateManager;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MiuiClient;
import com.xiaomi.jr.common.utils.ReflectUtil;
import com.xiaomi.shop2.privacy.PrivacyUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class TelephonyUtils {
    private static final String TAG = "TelephonyUtils";
    /**
     * Milliseconds getActivePhone waits for the activation future before giving up.
     */
    private static final int GET_ACTIVATE_PHONE_NUMBER_TIMEOUT = 500;

    private TelephonyUtils() {

    }

    /**
     * Returns null on non-MIUI systems, when the class or either method cannot be found, or when
     * any exception is raised; exceptions are logged, not rethrown.
     */
    private static Object getMiuiSimInfo(String methodName) {
        if (MiuiClient.isMiuiSystem()) {
            try {
                Class clazz = Class.forName("miui.telephony.TelephonyManager");
                Method getDefaultMethod = ReflectUtil.findMethod(clazz, "getDefault");
                Method method = ReflectUtil.findMethod(clazz, methodName);
                if (clazz != null && getDefaultMethod != null && method != null) {
                    // getDefault is static, so it is invoked with a null receiver to get the
                    // manager instance that the requested method is then called on.
                    Object defaultManager = ReflectUtil.invokeMethod(getDefaultMethod, null);
                    return ReflectUtil.invokeMethod(method, defaultManager);
                }
                return null;
            } catch (Exception e) {
                Log.e(TAG, "error happen while getting miui sim information", e);
            }
        }
        return null;
    }

    /**
     * 获取当前设备的SIM卡槽数，如果无法获取则返回默认值1
     *
     * @return 当前设备的SIM卡槽数
     */
    public static int getPhoneCount() {
        Object result = getMiuiSimInfo("getPhoneCount");
        if (result == null) {
            return 1;
        }
        // The cast assumes the reflected getPhoneCount yields an Integer; any null from
        // getMiuiSimInfo, such as on a non-MIUI device, falls back to 1.
        return (Integer) result;
    }

    /**
     * 获取SIM卡的显示名称
     *
     * @param slotId SIM卡槽编号
     * @return SIM卡的显示名称
     */
    public static String getDisplayName(int slotId) {
        // Stays empty on non-MIUI systems, when no subscription info exists for the slot, or when
        // one of the three caught reflection exceptions occurs.
        String displayName = "";
        if (!MiuiClient.isMiuiSystem()) {
            return displayName;
        }
        try {
            Class clazz = Class.forName("miui.telephony.SubscriptionManager");
            Method getDefaultMethod = ReflectUtil.findMethod(clazz, "getDefault");
            Method method = ReflectUtil.findMethod(clazz, "getSubscriptionInfoForSlot", int.class);
            if (clazz != null && getDefaultMethod != null && method != null) {
                Object defaultManager = ReflectUtil.invokeMethod(getDefaultMethod, null);
                Object subscriptionInfo = PrivacyUtil.invoke(method, defaultManager, slotId);
                Class cls = Class.forName("miui.telephony.SubscriptionInfo");
                Method method2 = ReflectUtil.findMethod(cls, "getDisplayName");
                if (subscriptionInfo != null && cls != null && method2 != null) {
                    displayName = ReflectUtil.invokeMethod(method2, subscriptionInfo).toString();
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return displayName;
    }

    /**
     * 获取已经激活的手机号
     */
    public static String getActivePhone(Context context, int phoneId) {
        String phoneNumber = null;
        ActivateManager.ActivateManagerFuture<Bundle> future = null;
        try {
            future = ActivateManager.get(context).getActivateInfo(
                    phoneId);
            // Blocks at most 500 ms; a timeout or other failure is caught below, logged at debug
            // level, and leaves phoneNumber null.
            Bundle result = future.getResult(GET_ACTIVATE_PHONE_NUMBER_TIMEOUT,
                    TimeUnit.MILLISECONDS);
            phoneNumber = result.getString("activate_phone");
        } catch (Exception e) {
            MifiLog.d("data", "get line number failed", e);
        } finally {
            // The future is cancelled after every outcome, including success; it is null only when
            // getActivateInfo itself threw.
            if (future != null) {
                future.cancel(true);
            }
        }
        return phoneNumber;
    }
}
