/*
 * Chooses the store API once, on the first getInstance call, by MiotStoreApi.isUseYRNV3(), and
 * keeps returning that cached choice even if the flag later changes.
 */
package com.xiaomi.miot.store.common.manager;

import com.xiaomi.miot.store.api.MiotStoreApi;
import com.xiaomi.miot.store.mirn.MiRNAppStoreApiManager;

public class RNAppStoreApiManager {

    static IRNAppStoreApi appStoreApi;

    public static IRNAppStoreApi getInstance() {
        if (appStoreApi == null) {
            if (MiotStoreApi.isUseYRNV3()) {
                appStoreApi = MiRNAppStoreApiManager.getInstance();
            } else {
                appStoreApi = OldRNAppStoreApiManager.getInstance();
            }
        }
        return appStoreApi;
    }
}
