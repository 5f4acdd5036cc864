/*
 * Lazily builds and holds one process-wide OkHttpClient for verification requests. The client
 * refreshes account credentials on 401, sends account cookies, adds device parameters to every
 * request, and logs full bodies only when MifiLog logging is enabled.
 */
package com.xiaomi.jr.idcardverifier.http;

import android.content.Context;

import com.xiaomi.jr.cert.http.XiaomiAccountCookieJar;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.idcardverifier.utils.VerifyUtils;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class VerifyHttpManager {
    /**
     * volatile makes the double-checked locking in getManager publish a fully constructed
     * instance.
     */
    private static volatile VerifyHttpManager gInstance;
    private OkHttpClient mOkHttpClient;

    public static VerifyHttpManager getManager(Context applicationContext) {
        if (gInstance == null) {
            synchronized (VerifyHttpManager.class) {
                if (gInstance == null) {
                    // Only the first caller's context is used, and it is narrowed to the
                    // application context so no Activity is retained.
                    gInstance = new VerifyHttpManager(applicationContext.getApplicationContext());
                }
            }
        }

        return gInstance;
    }

    private VerifyHttpManager(Context applicationContext) {
        mOkHttpClient = newOkHttpClient(applicationContext);
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    private OkHttpClient newOkHttpClient(Context applicationContext) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Logging level is fixed when the client is built, so later changes to LOG_ENABLED have no
        // effect.
        logging.setLevel(MifiLog.LOG_ENABLED ? HttpLoggingInterceptor.Level.BODY: HttpLoggingInterceptor.Level.NONE);

        // Interceptors run in insertion order, so the logger sees requests after the device
        // parameters have been injected.
        return new OkHttpClient.Builder()
                .authenticator(new ServiceTokenAuthenticator(applicationContext))
                .cookieJar(new XiaomiAccountCookieJar(applicationContext))
                .addInterceptor(new BasicParamsInterceptor(VerifyUtils.getDeviceParameters(applicationContext)))
                .addInterceptor(logging)
                .build();
    }
}
