/*
 * Retrofit interface whose record call posts the given params as form fields to
 * credit/api/monitor/stat, expecting a MiFiResponse with no data payload.
 */
package com.xiaomi.jr.scaffold;

import com.xiaomi.jr.http.model.MiFiResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MiFiStatApi {
    @FormUrlEncoded
    @POST("credit/api/monitor/stat")
    Call<MiFiResponse<Void>> record(@FieldMap Map<String, String> params);
}
