/*
 * Helpers that build values for stat events: a platform id, random digit strings, a device
 * description and a session id that is also set as a cookie.
 */
package com.xiaomi.youpin.youpin_common.statistic.utils;

import android.app.Application;
import android.os.Build;

import com.xiaomi.youpin.common.util.NetTypeUtil;
import com.xiaomi.youpin.common.util.SysUtils;
import com.xiaomi.youpin.cookie.YouPinCookieManager;
import com.xiaomi.youpin.youpin_common.StoreApiManager;

import java.security.SecureRandom;
import java.util.Random;

public class StatUtil {
    private static final String TAG = "StatUtil";

    private static String osv = null;
    private static String anv = null;
    private static String phoneModel = null;

    private static final Random random = new Random();

    public static String getPlatformId() {
        // Falls back to "YouPin_A" without a store provider; otherwise appends "_A" to the
        // provider's app key.
        return StoreApiManager.getInstance().getStoreApiProvider() == null ? "YouPin_A" : StoreApiManager.getInstance().getStoreApiProvider().registerAppKey() + "_A";
    }

    /**
     * Takes the decimal digits of a random long's absolute value and cuts them to size; shorter
     * results are not padded.
     */
    public static String generatorRandom(int size) {
        String result = String.valueOf(Math.abs(random.nextLong()));
        if (result.length() > size) {
            result = result.substring(0, size);
        }
        return result;
    }

    /**
     * OS version, ROM name and model are cached on the first call; the network type is read again
     * each time.
     */
    public static String getExt(Application mContext) {
        if (null == osv) {
            osv = "Android" + Build.VERSION.RELEASE;
        }

        if (null == anv) {
            anv = SysUtils.getRomName() + SysUtils.getRomVersion();
        }

        if (null == phoneModel) {
            phoneModel = Build.MODEL;
        }
        return "net=" + NetTypeUtil.getNetWork(mContext) + "&osv=" + osv + "&anv=" + anv + "&model=" + phoneModel;
    }

    /**
     * Joins the current epoch millis and the absolute value of a random int with an underscore,
     * then sets it as the youpin_sessionid cookie on two hosts before returning it.
     */
    public static String generateAndUpdateSessionId() {
        long time = System.currentTimeMillis();
        SecureRandom random = new SecureRandom();
        String uuid = time + "_" + Math.abs(random.nextInt());
        updateSessionId(uuid);
        return uuid;
    }

    public static void updateSessionId(String uuid) {
        YouPinCookieManager.getInstance().setCookie("youpin_sessionid", uuid, "api.shop.example");
        YouPinCookieManager.getInstance().setCookie("youpin_sessionid", uuid, "www.shop.example");

    }
}
