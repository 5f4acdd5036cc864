package com.xiaomi.jr.verification.http;

import com.xiaomi.jr.common.model.MiFiResponse;
import com.xiaomi.jr.verification.livenessdetection.DetectorConfig;
import com.xiaomi.jr.verification.model.VerifyResult;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The module's own identity verification (system liveness check, manual photo check), on the
 * module's API base.
 */
public interface VerificationApi {
    /** How many system (liveness) checks the user has left (the same endpoint as LoanVerificationApi's). */
    @GET("v1/user/cert/timesLeft")
    Call<MiFiResponse<Integer>> getSystemVerifyTimesLeft();

    /** Which liveness detector to run and its quality threshold. */
    @GET("v1/verification/system/detectorConfig")
    Call<MiFiResponse<DetectorConfig>> getLivenessDetectorConfig(@Query("remainTimes") int remainTimes);

    @Multipart
    @POST("v1/verification/system/verify")
    Call<MiFiResponse<VerifyResult>> requestSystemVerify(
            @Part("imei") String imei,
            @Part("longitude") double longitude,
            @Part("latitude") double latitude,
            @Part("data") String data,
            @Part("fblackbox") String blackbox,
            @Part("por") String por,
            @Part("detectorId") int detectorId,
            @Part MultipartBody.Part image,
            @Part("extra") String extra,
            @Part("mode") int mode,
            @Part("delta") String delta,
            @Part MultipartBody.Part imageEnv);

    /** Sends the user's photo for a manual check; the answer is the check's status. */
    @Multipart
    @POST("v1/verification/manual/verify")
    Call<MiFiResponse<Integer>> requestManualVerify(
            @Part("imei") String imei,
            @Part("longitude") double longitude,
            @Part("latitude") double latitude,
            @Part("por") String por,
            @Part MultipartBody.Part image,
            @Part("extra") String extra);
}
