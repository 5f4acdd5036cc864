/*
 * Retrofit service with one form-encoded POST to credit/api/monitor/log; each argument becomes a
 * form field and no response body is read.
 */
package com.xiaomi.jr;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface QualityApi {
    @FormUrlEncoded
    @POST("credit/api/monitor/log")
    Call<Void> report(@Field("end") int end, @Field("count") boolean count,
                                          @Field("category") String category, @Field("event") String event,
                                          @Field("data") String data, @Field("time") long time);
}
