package com.xiaomi.jr.api;

import com.xiaomi.jr.model.MiFiResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Reports the signed-in account's cloud sync state (a JSON text of the sync switches) to the
 * finance server.
 */
public interface CloudService {
    @FormUrlEncoded
    @POST("v1/cloud/reportSyncStatus")
    Call<MiFiResponse<Void>> reportStatus(@Field("status") String status);
}
