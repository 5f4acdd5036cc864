/*
 * Carries out CoreHostApi for the host app: the test-environment flag comes from
 * XmpluginHostApiImp and the user agent comes from MiotStoreApi.
 */
package com.xiaomi.shop.yrnsdk;

import android.os.Handler;
import android.os.Looper;

import com.xiaomi.miot.store.api.MiotStoreApi;
import com.xiaomi.shop.yrnsdk.core.CoreHostApi;
import com.xiaomi.youpin.common.base.ExceptionError;

public class CoreHostApiImpl extends CoreHostApi {

    @Override
    public boolean isTestEnv() {
        return XmpluginHostApiImp.instance().isTestEnv();
    }

    @Override
    public void refreshServiceToken(String url, final String appId, final boolean testEnv, final boolean historyToken, final String extraData, final ServiceTokenCallback callback) {
    }

    private void log401(String appId, String host, boolean needRefresh, String pkgName, ExceptionError error) {
    }

    @Override
    public String getUserAgent() {
        return MiotStoreApi.getInstance().getUserAgent();
    }

    @Override
    public void onUnAuthorized() {
        // The runnable is posted to the main looper, so it runs later on the UI thread instead of
        // the caller's thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
