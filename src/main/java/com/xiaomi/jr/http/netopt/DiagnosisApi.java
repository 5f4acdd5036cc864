/*
 * Retrofit endpoint that posts a diagnosis string as form field data to v1/app/net, expecting a
 * reply without payload.
 */
package com.xiaomi.jr.http.netopt;

import com.xiaomi.jr.http.model.MiFiResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DiagnosisApi {

    @POST("v1/app/net")
    @FormUrlEncoded
    Call<MiFiResponse<Void>> reportNetworkDiagnosis(
            @Field("data")String data);
}
