/*
 * Retrofit interface that fetches a Configuration wrapped in MiFiResponse from v1/appConfig,
 * sending the package name and device id as query parameters.
 */
package com.xiaomi.jr.scaffold;

import com.xiaomi.jr.http.model.MiFiResponse;
import com.xiaomi.jr.scaffold.configuration.Configuration;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MifiApi {
    @GET("v1/appConfig")
    Call<MiFiResponse<Configuration>> getAppConfig(@Query("packageName") String packageName,
                                                   @Query("deviceId") String deviceId);
}
