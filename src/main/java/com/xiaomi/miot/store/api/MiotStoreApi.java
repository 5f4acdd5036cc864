/*
 * Holds one static IMiotStoreApi and picks its implementation lazily from a static flag:
 * MiRNApiImpl when the flag is true, which is its default, and MiotStoreApiImpl otherwise.
 * getStoreApi returns the field as it is, possibly null, and setStoreApi replaces it.
 */
package com.xiaomi.miot.store.api;

import com.xiaomi.miot.store.common.MiotStoreApiImpl;
import com.xiaomi.miot.store.common.manager.RNAppStoreApiManager;
import com.xiaomi.miot.store.mirn.MiRNApiImpl;
import com.xiaomi.shop2.mmkv.MMKV;
import com.xiaomi.youpin.common.BaseCommonHelper;
import com.xiaomi.youpin.log.LogUtils;

public class MiotStoreApi {
    /**
     * Kept in memory only. It starts true on each launch and is not read back from MMKV here.
     */
    private static boolean USE_MIRN_YRNV3 = true;
    static IMiotStoreApi storeApi;

    public synchronized void initial(RNStoreApiProvider storeApiProvider) {
        // Uses the static field directly, so getInstance or setStoreApi must have run first, or
        // this throws a NullPointerException.
        storeApi.initial(storeApiProvider);
        RNAppStoreApiManager.getInstance().setWidth(BaseCommonHelper.getAppContext().getResources().getDisplayMetrics().widthPixels);
    }

    public static IMiotStoreApi getInstance() {
        // The implementation is fixed once the field is set. Changing the flag later does not swap
        // an existing instance.
        if (storeApi == null) {
            LogUtils.d("MiotStoreApi", "USE_MIRN_YRNV3 is " + USE_MIRN_YRNV3);
            if (USE_MIRN_YRNV3) {
                storeApi = new MiRNApiImpl();
            } else {
                storeApi = new MiotStoreApiImpl();
            }
        }
        return storeApi;
    }

    public static boolean isUseYRNV3() {
        return USE_MIRN_YRNV3;
    }

    public static void setUseYRNV3(boolean useYRNV3) {
        USE_MIRN_YRNV3 = useYRNV3;
        // Persists the choice under "USING_YRN_V3"; the in-memory flag only matters before the
        // instance is created.
        MMKV.defaultMMKV().encode("USING_YRN_V3", useYRNV3);
    }

    public static IMiotStoreApi getStoreApi() {
        return storeApi;
    }

    public static void setStoreApi(IMiotStoreApi storeApi) {
        MiotStoreApi.storeApi = storeApi;
    }
}
