/*
 * Fetches app configuration from v1/appConfig, relative to the client's base URL, keyed by package
 * name and device id.
 */
package com.xiaomi.jr.appbase;

import com.xiaomi.jr.appbase.configuration.Configuration;
import com.xiaomi.jr.http.model.MiFiResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MifiApi {
    @GET("v1/appConfig")
    Call<MiFiResponse<Configuration>> getAppConfig(@Query("packageName") String packageName, @Query("deviceId") String deviceId);
}
