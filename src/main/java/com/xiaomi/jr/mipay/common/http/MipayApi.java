package com.xiaomi.jr.mipay.common.http;

import com.xiaomi.jr.mipay.common.model.ProcessInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The pay server's common requests.
 */
public interface MipayApi {
    /**
     * Opens a pay process of the given type (e.g. "QR_CODE_PAY").
     */
    @FormUrlEncoded
    @POST("api/process/start")
    Call<ProcessInfo> startProcess(@Field("processType") String processType);
}
