/*
 * Holds one lazily built Retrofit for the pay server: every request passes through
 * BasicParamsInterceptor and answers are converted with Gson. init stores the application context,
 * which getContext prefers over the app-wide provider's.
 */
package com.xiaomi.jr.mipay.common.http;

import android.content.Context;

import com.google.gson.Gson;
import com.xiaomi.jr.AppContextProvider;
import com.xiaomi.jr.common.utils.MifiHostsUtils;
import com.xiaomi.jr.http.BasicParamsInterceptor;
import com.xiaomi.jr.http.HttpGsonConverterFactory;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The pay server's retrofit: the module's basic parameters on every request, and answers that
 * keep their raw text where the api asks for it (RetainRawResponse).
 */
public class MipayHttpManager {
    /**
     * The default base; the constructor hands it to MifiHostsUtils.getEnvBaseUrl instead of using
     * it as is.
     */
    public static final String MIPAY_URL_BASE = "https://www.wallet.example/";

    private static volatile MipayHttpManager sInstance;
    private static Context sContext;

    private final Retrofit mRetrofit;

    public static void init(Context context) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held by this static field.
        sContext = context.getApplicationContext();
    }

    /**
     * Double-checked locking: the volatile sInstance lets callers skip the lock once built, and
     * the second check inside keeps two threads from building two clients.
     */
    public static MipayHttpManager get() {
        if (sInstance == null) {
            synchronized (MipayHttpManager.class) {
                if (sInstance == null) {
                    sInstance = new MipayHttpManager();
                }
            }
        }
        return sInstance;
    }

    private MipayHttpManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new BasicParamsInterceptor())
                .build();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(MifiHostsUtils.getEnvBaseUrl(MIPAY_URL_BASE))
                .client(client)
                .addConverterFactory(HttpGsonConverterFactory.create(new Gson()))
                .build();
    }

    public static Context getContext() {
        return sContext != null ? sContext : AppContextProvider.getContext();
    }

    public <T> T createApi(Class<T> api) {
        return mRetrofit.create(api);
    }
}
