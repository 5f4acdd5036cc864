/*
 * Retrofit endpoints for agreement update info and confirmation; @Url supplies each full request
 * URL at call time.
 */
package com.xiaomi.jr.agreement.api;

import com.xiaomi.jr.agreement.AgreementUpdateInfo;
import com.xiaomi.jr.http.model.MiFiResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface MifiAgreementApi {

    @GET
    Call<MiFiResponse<AgreementUpdateInfo>> getAgreementUpdateInfo(@Url String url);

    /**
     * Ids travel as the protocolIds query, with no body.
     */
    @POST
    Call<MiFiResponse<Void>> postAgreementConfirm(@Url String url, @Query("protocolIds") String ids);

}
