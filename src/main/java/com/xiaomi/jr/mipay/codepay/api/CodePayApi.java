/*
 * Declares the form-encoded POST endpoints of the code-pay flow for Retrofit: creating a payment
 * code, querying a result by auth code or by trade id, paying with an SMS captcha or a password,
 * and sending the SMS captcha. Each method returns a Call that the caller must execute or enqueue.
 */
package com.xiaomi.jr.mipay.codepay.api;

import com.xiaomi.jr.http.RetainRawResponse;
import com.xiaomi.jr.mipay.codepay.data.DoPayResult;
import com.xiaomi.jr.mipay.codepay.data.PayCode;
import com.xiaomi.jr.mipay.codepay.data.PayResult;
import com.xiaomi.jr.mipay.codepay.data.TradeResult;
import com.xiaomi.jr.mipay.common.model.MipayResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Parameter names and form keys can differ; for example, queryPayResult sends its qrCode argument
 * under the key authCode.
 */
public interface CodePayApi {
    ///////////////////////////////////////////////////////////////////////////
    // api/payment
    ///////////////////////////////////////////////////////////////////////////

    @RetainRawResponse
    @FormUrlEncoded
    @POST("api/payment/code/context/query")
    Call<PayResult> queryPayResult(
            @Field("authCode") String qrCode,
            @Field("oaid") String oaid,
            @Field("codePayUuid") String codePayUuid);

    /**
     * Sends the same oaid and codePayUuid fields as queryPayResult.
     */
    @FormUrlEncoded
    @POST("api/payment/code/v3/create")
    Call<PayCode> getPayCode(@Field("oaid") String oaid, @Field("codePayUuid") String codePayUuid);

    ///////////////////////////////////////////////////////////////////////////
    // api/codePay
    ///////////////////////////////////////////////////////////////////////////

    @RetainRawResponse
    @FormUrlEncoded
    @POST("api/codePay/code/query/result")
    Call<TradeResult> queryTradeResult(@Field("tradeId") String tradeId);

    /**
     * Shares its path with doPayByPassword; only the submitted fields differ, which here are
     * processId plus smsCaptcha.
     */
    @RetainRawResponse
    @FormUrlEncoded
    @POST("api/codePay/code/doPay")
    Call<DoPayResult> doPayBySmsCaptcha(
            @Field("processId") String processId, @Field("smsCaptcha") String smsCaptcha);

    /**
     * Retrofit writes payTypeId and validateType into the form body as decimal text, and encrypted
     * as the text true or false.
     */
    @RetainRawResponse
    @FormUrlEncoded
    @POST("api/codePay/code/doPay")
    Call<DoPayResult> doPayByPassword(
            @Field("processId") String processId,
            @Field("authCode") String authCode,
            @Field("payTypeId") int payTypeId,
            @Field("tradeId") String tradeId,
            @Field("validateType") int validateType,
            @Field("payPass") String payPass,
            @Field("encrypted") boolean encrypted);

    ///////////////////////////////////////////////////////////////////////////
    // api/captcha
    ///////////////////////////////////////////////////////////////////////////

    @FormUrlEncoded
    @POST("api/captcha/sms/send")
    Call<MipayResponse> sendSmsCaptcha(@Field("processId") String processId);
}
