/*
 * Turns a MiRNBundleInfo into a Bundle for start parameters, and holds a static allowUseDensity
 * flag that defaults to true.
 */
package com.xiaomi.miot.store.mirn;

import android.os.Bundle;

import com.xiaomi.mirn.env.entity.MiRNBundleInfo;

public class RNUtils {
    public static boolean allowUseDensity = true;

    /**
     * 将MiRNBundleInfo转换为Bundle，并补充兼容用的key
     */
    public static Bundle convertMiRNBundleInfoToBundle(MiRNBundleInfo miRNBundleInfo) {
        if (miRNBundleInfo == null) {
            return new Bundle();
        }

        Bundle bundle1 = MiRNBundleInfo.toBundle(miRNBundleInfo);

        // 兼容旧的key命名
        bundle1.putInt("maxCommonApiLevel", bundle1.getInt("maxCommonJSApiLevel"));
        // If the source key is missing, getInt returns 0, so the old-named key is written as 0.
        bundle1.putInt("memoryMode", bundle1.getInt("residentMemory"));

        return bundle1;
    }
}
