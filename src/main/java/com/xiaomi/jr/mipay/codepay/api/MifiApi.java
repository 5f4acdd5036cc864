/*
 * Declares two GET endpoints, built through MifiHttpManager in ApiManager: one sends return URL,
 * skip flag and extra info as query parameters and gets back a string payload for bank card
 * choosing, the other fetches an InstallmentEntry, both wrapped in MiFiResponse.
 */
package com.xiaomi.jr.mipay.codepay.api;

import com.xiaomi.jr.http.model.MiFiResponse;
import com.xiaomi.jr.mipay.codepay.data.InstallmentEntry;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MifiApi {
    /**
     * @param returnUrl 用户选择银行卡后，需要跳转回来的页面
     * @param skipChooseCard 是否可以跳过选卡页面
     * @param extraInfo 透传参数
     */
    @GET("v1/mipay/chooseBankCard/h5")
    Call<MiFiResponse<String>> getChooseBankcardRequestData(
            @Query("returnUrl") String returnUrl,
            @Query("skipChooseCard") int skipChooseCard,
            @Query("extraInfo") String extraInfo);

    @GET("v1/consumptionLoan/category/v1")
    Call<MiFiResponse<InstallmentEntry>> getInstallmentEntry();
}
