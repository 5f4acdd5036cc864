package com.xiaomi.jr.verification.loan;

import okhttp3.MultipartBody;

/**
 * What a provider captured, as the loan check posts it (LoanVerificationApi.requestSystemVerify).
 */
public class LoanVerifyParam {
    public int provider;
    public int sdkVersion;
    public String extra;
    public String bizToken;
    public String data;
    public String aliyunBizId;
    public String tencentBizId;
    public MultipartBody.Part image;
    public String delta;
    public MultipartBody.Part imageEnv;
}
