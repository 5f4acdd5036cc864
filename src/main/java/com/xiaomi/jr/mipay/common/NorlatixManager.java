/*
 * Keeps the application context and one shared MipayApi client for the payment module. init stores
 * the context and hands it to MipayHttpManager, and getApi builds the API on its first call and
 * reuses it afterwards.
 */
package com.xiaomi.jr.mipay.common;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.jr.mipay.common.http.MipayApi;
import com.xiaomi.jr.mipay.common.http.MipayHttpManager;

public class NorlatixManager {
    private static Context sContext;

    private static MipayApi sNorlatixApi;

    public static void init(@NonNull Context context) {
        // Storing the application context, not the caller's, keeps this static field from holding
        // an activity alive.
        sContext = context.getApplicationContext();
        MipayHttpManager.init(sContext);
    }

    public static Context getContext() {
        return sContext;
    }

    public static MipayApi getApi() {
        if (sNorlatixApi == null) {
            sNorlatixApi = MipayHttpManager.get().createApi(MipayApi.class);
        }
        return sNorlatixApi;
    }
}
