/*
 * Lazily builds one shared Retrofit instance with a Gson converter over an OkHttp client, on the
 * environment's base URL.
 */
package com.xiaomi.jr.http;

import com.xiaomi.jr.common.utils.MifiHostsUtils;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The finance API's client: the module's Retrofit APIs are made here, on the API base URL of the
 * current environment, with the common parameters on each request.
 */
public class MifiHttpManager {
    public static final String MIFI_API_URL_BASE = "https://api.finance.example/";

    private static volatile MifiHttpManager sInstance;
    private final Retrofit mRetrofit;
    private final OkHttpClient mOkHttpClient;

    public static MifiHttpManager get() {
        // Double-checked locking; the volatile field lets other threads see a fully built
        // instance.
        if (sInstance == null) {
            synchronized (MifiHttpManager.class) {
                if (sInstance == null) {
                    sInstance = new MifiHttpManager(MifiHostsUtils.getEnvBaseUrl(MIFI_API_URL_BASE));
                }
            }
        }
        return sInstance;
    }

    private MifiHttpManager(String baseUrl) {
        // Application interceptors run in the order added, so the logger sees the request after
        // BasicParamsInterceptor has added the common parameters.
        mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new BasicParamsInterceptor())
                .addInterceptor(MifiHttpLoggingInterceptor.get())
                .build();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Every API shares this one Retrofit instance and client.
     */
    public <T> T createApi(Class<T> api) {
        return mRetrofit.create(api);
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }
}
