/*
 * Hands out one lazily created MifiApi from MifiHttpManager, built on the first call and reused
 * after.
 */
package com.xiaomi.jr.appbase;

import com.xiaomi.jr.http.MifiHttpManager;

public class AppManager {
    private static MifiApi mMifiApi;

    public static MifiApi getMifiApi(){
        if (mMifiApi == null) {
            mMifiApi = MifiHttpManager.get().createApi(MifiApi.class);
        }
        return mMifiApi;
    }

}
