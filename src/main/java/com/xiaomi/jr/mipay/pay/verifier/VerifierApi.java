/*
 * Declares the Retrofit endpoint that posts a payment password, its process id and an encryption
 * flag as form fields, returning a VerifyResult.
 */
package com.xiaomi.jr.mipay.pay.verifier;

import com.xiaomi.jr.mipay.pay.verifier.model.VerifyResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VerifierApi {
    @FormUrlEncoded
    @POST("api/paypass/validate")
    Call<VerifyResult> verifyPassword(
            @Field("processId") String processId,
            @Field("payPass") String payPass,
            @Field("encrypted") boolean isEncrypted);
}
