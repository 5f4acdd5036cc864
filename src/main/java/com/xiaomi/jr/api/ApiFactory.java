/*
 * Lazily builds one Retrofit instance on the module's environment base URL. It runs on an
 * OkHttpClient with a 10 MB disk cache and the shared basic-params interceptor, and parses JSON
 * with the FlowGson setup. ApiService and CloudService both come from that instance, so they share
 * the client, cache and converter.
 */
package com.xiaomi.jr.api;

import com.xiaomi.jr.AppContextProvider;
import com.xiaomi.jr.common.utils.MifiHostsUtils;
import com.xiaomi.jr.http.BasicParamsInterceptor;
import com.xiaomi.jr.http.MifiHttpManager;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the finance app's services ({@link ApiService}, {@link CloudService}) on the module's API
 * base, with a 10 MB HTTP cache (the native pages read their cached copy first, "only-if-cached")
 * and native page rows read by {@link FlowGson}.
 */
public class ApiFactory {
    /**
     * volatile lets the double-checked locking in getInstance hand a fully built factory to other
     * threads.
     */
    private static volatile ApiFactory sInstance;

    private final ApiService mService;
    private final CloudService mCloudService;

    public static ApiFactory getInstance() {
        if (sInstance == null) {
            synchronized (ApiFactory.class) {
                if (sInstance == null) {
                    sInstance = new ApiFactory();
                }
            }
        }
        return sInstance;
    }

    private ApiFactory() {
        // The cache files live under the app's cache dir in "mifi_http", so the system may clear
        // them when storage runs low.
        File cacheDir = new File(AppContextProvider.getContext().getCacheDir(), "mifi_http");
        OkHttpClient client = new OkHttpClient.Builder()
                .cache(new Cache(cacheDir, 10L * 1024 * 1024))
                .addInterceptor(new BasicParamsInterceptor())
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MifiHostsUtils.getEnvBaseUrl(MifiHttpManager.MIFI_API_URL_BASE))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(FlowGson.create()))
                .build();
        mService = retrofit.create(ApiService.class);
        mCloudService = retrofit.create(CloudService.class);
    }

    public CloudService getCloudService() {
        return mCloudService;
    }

    public ApiService getService() {
        return mService;
    }

    /**
     * Returns the same object as getService.
     */
    public ApiService getApi() {
        return mService;
    }
}
