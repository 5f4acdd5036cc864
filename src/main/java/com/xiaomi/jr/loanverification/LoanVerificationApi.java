/*
 * Declares, for Retrofit, the four endpoints of the loan verification flow: the v4
 * liveness-detector config, the remaining verification count, a provider-specific business token,
 * and the multipart submission of the captured verification data. Each returns a Call wrapping a
 * MiFiResponse envelope that the adapter executes synchronously.
 */
package com.xiaomi.jr.loanverification;

import com.xiaomi.jr.http.RetainRawResponse;
import com.xiaomi.jr.http.model.MiFiResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface LoanVerificationApi {
    /**
     * The adapter reads getRaw() from this call's body when logging failures.
     */
    @RetainRawResponse
    @GET("v1/appConfig/livenessDetector/v4")
    Call<MiFiResponse<LivenessDetectorConfig>> getLivenessDetectorConfig(@Query("providers") String providers, @Query("isLiveDetection") boolean isLiveDetection);

    @GET("v1/user/cert/timesLeft")
    Call<MiFiResponse<Integer>> getSystemVerifyTimesLeft();

    @GET("v1/user/cert/system/bizToken")
    Call<MiFiResponse<HttpLoanBizToken>> getBizToken(@Query("provider") int providerId, @Query("metaInfo") String metaInfo, @Query("isLiveDetection") boolean isLiveDetection);

    @Multipart
    @POST("v1/user/cert/system/complete/v2")
    Call<MiFiResponse<HttpLoanVerifyResult>> requestSystemVerify(
            @Part("smDeviceId") String smDeviceId,
            @Part("por") String por,
            @Part("provider") int providerId,
            @Part("sdkVersion") int sdkVersion,
            @Part("extra") String extra,
            @Part("bizToken") String bizToken,
            @Part("data") String data,
            @Part("aliyunBizId") String aliyunBizId,
            @Part("tencentBizId") String tencentBizId,
            @Part MultipartBody.Part image,
            @Part("delta") String delta,
            @Part MultipartBody.Part imageEnv,
            @Part("isLiveDetection") boolean isLiveDetection);

}
