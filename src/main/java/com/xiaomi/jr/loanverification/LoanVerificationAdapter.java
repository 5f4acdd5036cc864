/*
 * Connects the verification framework to the loan backend through one Retrofit API instance and
 * the stored context, with every call made synchronously via execute(), so each method blocks its
 * calling thread. getNextProviderConfig picks the face provider and its license, retrying up to
 * three times. getBizToken fetches a token for the current provider. requestVerification then
 * submits the captured data, together with the device id and POR data, and maps the reply into a
 * LoanVerifyResult. invoke(1) exposes a query of remaining verification attempts.
 */
package com.xiaomi.jr.loanverification;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.jr.QualityMonitor;
import com.xiaomi.jr.antifraud.ShumeiAntifraud;
import com.xiaomi.jr.antifraud.por.PorData;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.http.MifiHttpManager;
import com.xiaomi.jr.http.model.MiFiResponse;
import com.xiaomi.jr.verification.IVerificationAdapter;
import com.xiaomi.jr.verification.LivenessManager;
import com.xiaomi.jr.verification.ProviderConfig;
import com.xiaomi.jr.verification.VerificationCallback;
import com.xiaomi.jr.verification.loan.LoanVerifyParam;
import com.xiaomi.jr.verification.loan.LoanVerifyResult;
import com.xiaomi.jr.verification.provider.BizToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class LoanVerificationAdapter implements IVerificationAdapter<LoanVerifyResult> {
    /**
     * Status value that counts as a pass, but only for choosing the success or failure stat event;
     * it does not set bizSuccess.
     */
    private static final int VERIFY_PASS_STATUS = 2003;
    /**
     * Returned by invoke(1) when the remaining-times query yields no value.
     */
    private static final int INVALID_VALUE = -1;

    private LoanVerificationApi mApi;
    private Context mContext;

    public LoanVerificationAdapter(Context context) {
        mContext = context;
        mApi = MifiHttpManager.get().createApi(LoanVerificationApi.class);
    }

    /**
     * Asks for the detector config at most three times and returns on the first reply that is
     * HTTP-successful, has a body and carries the success flag. Each failed attempt overwrites
     * code and desc and raises an alert with retryCount 0, 1 or 2. A failed attempt always writes
     * "code=" or "exception:" into desc, so after three failures desc is non-empty: with a
     * callback, the failure is reported and null returned. With a null callback, the caller gets
     * the unfilled config instead of null.
     */
    @Override
    public ProviderConfig getNextProviderConfig(boolean isLiveDetection, VerificationCallback<LoanVerifyResult> callback) {
        ProviderConfig providerConfig = new ProviderConfig();
        LoanVerifyResult verifyResult = new LoanVerifyResult();
        for (int i=0 ; i<3; i++) {
            // Created fresh on each attempt, so desc ends up describing only the last attempt.
            StringBuilder err = new StringBuilder();
            try {
                long startTime = System.currentTimeMillis();
                Response<MiFiResponse<LivenessDetectorConfig>> response = mApi.getLivenessDetectorConfig(LivenessManager.getSupportedProviders(), isLiveDetection).execute();
                if (response.isSuccessful() && response.body() != null && response.body().getSuccess()) {
                    LivenessDetectorConfig livenessDetectorConfig = response.body().getValue();
                    providerConfig.id = livenessDetectorConfig.faceProvider;
                    providerConfig.options.put("license", livenessDetectorConfig.license);
                    long duration = System.currentTimeMillis() - startTime;
                    // A reply slower than five seconds is still used; it only triggers a separate
                    // slow alert.
                    if (duration > 5000) {
                        QualityMonitor.alert("face_verify", "livenessDetector_v4_slow", "time", String.valueOf(duration));
                    }
                    return providerConfig;
                }
                // Reached when the HTTP call failed, the body was missing or the success flag was
                // false.
                err.append("code=").append(response.code()).append("; ");
                if (response.body() != null) {
                    err.append("body=").append(response.body().getRaw()).append("; ");
                } else if (response.errorBody() != null) {
                    err.append("errorBody=");
                    try {
                        err.append(response.errorBody().string());
                    } catch (Exception e) {
                        err.append(e.getMessage());
                    }
                    err.append("; ");
                }
                verifyResult.code = response.code();
            } catch (Exception e) {
                e.printStackTrace();
                // 1000 marks a thrown exception, keeping it apart from real HTTP status codes.
                verifyResult.code = 1000;
                err.append("exception:").append(e.getMessage()).append("\n");
                StackTraceElement[] stackTraceElements = e.getStackTrace();
                // Caps the trace at 20 frames to bound the alert size.
                for (int index = 0; index < Math.min(stackTraceElements.length, 20); index++) {
                    err.append(stackTraceElements[index].toString()).append("\n");
                }
            }
            verifyResult.desc = err.toString();
            QualityMonitor.alert("face_verify", "livenessDetector_v4_fail",
                    "error", err.toString(),
                    "retryCount", String.valueOf(i));
        }

        if (!TextUtils.isEmpty(verifyResult.desc) && callback != null) {
            callback.onResult(mContext, verifyResult, verifyResult.desc);

            MifiLog.e("Fail to get route for loan verification component: " + verifyResult.desc);
            return null;
        } else {
            return providerConfig;
        }
    }

    /**
     * Builds the request from the current provider and args, and sends hint as the extra field.
     * There are four outcomes: success sets bizSuccess and status; a business failure copies the
     * server code and error; an HTTP failure or a missing body leaves the result at its defaults;
     * an exception sets code 1000 and the message.
     */
    @Override
    public LoanVerifyResult requestVerification(boolean isLiveDetection, Object hint, Object... args) {
        LoanVerifyParam loanVerifyParam = LivenessManager.getCurrentVerificationProvider().composeLoanVerifyParam(args);
        loanVerifyParam.provider = LivenessManager.getCurrentVerificationProviderId();
        loanVerifyParam.extra = (String) hint;

        LoanVerifyResult verifyResult = new LoanVerifyResult();
        String deviceId = ShumeiAntifraud.getDeviceId();
        // A missing device id is sent as an empty string rather than null.
        if (deviceId == null) {
            deviceId = "";
        }
        try {
            String por = new PorData(mContext).withTimeline().withBasicDevice().withBasicNetwork().toString();
            Response<MiFiResponse<HttpLoanVerifyResult>> response =
                mApi.requestSystemVerify(deviceId,
                    por,
                    loanVerifyParam.provider,
                    loanVerifyParam.sdkVersion,
                    loanVerifyParam.extra,
                    loanVerifyParam.bizToken,
                    loanVerifyParam.data,
                    loanVerifyParam.aliyunBizId,
                    loanVerifyParam.tencentBizId,
                    loanVerifyParam.image,
                    loanVerifyParam.delta,
                    loanVerifyParam.imageEnv,
                    isLiveDetection).execute();
            // A non-2xx response is treated as having no body, so the result stays unchanged.
            MiFiResponse<HttpLoanVerifyResult> httpResult = response.isSuccessful() ? response.body() : null;
            if (httpResult != null) {
                if (httpResult.getSuccess()) {
                    verifyResult.bizSuccess = true;
                    verifyResult.status = httpResult.getValue().status;
                } else {
                    verifyResult.code = httpResult.getCode();
                    verifyResult.desc = httpResult.getError();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            verifyResult.code = 1000;
            verifyResult.desc = e.getMessage();
        }
        // On success, errorCode carries the untouched default code, since only failure paths
        // assign code.
        Map<String, String> params = new HashMap<>();
        params.put("errorCode", String.valueOf(verifyResult.code));
        LivenessManager.recordCountEvent(mContext, (verifyResult.status == VERIFY_PASS_STATUS) ? R.string.stat_verification_success : R.string.stat_verification_failure, params);
        return verifyResult;
    }

    /**
     * Returns a BizToken whose fields are filled only when both the response envelope and the
     * inner token report success; otherwise the fields stay at their defaults. Only IOException is
     * caught, so runtime exceptions from the call propagate.
     */
    @Override
    public BizToken getBizToken(String metaInfo, boolean isLiveDetection) {
        BizToken token = new BizToken();
        try {
            Response<MiFiResponse<HttpLoanBizToken>> response = mApi.getBizToken(LivenessManager.getCurrentVerificationProviderId(), metaInfo, isLiveDetection).execute();
            if (response.isSuccessful() && response.body() != null && response.body().getSuccess()) {
                HttpLoanBizToken httptoken = response.body().getValue();
                if (httptoken.success) {
                    token.bizToken = httptoken.bizToken;
                    token.bizId = httptoken.bizId;
                    token.salvage = httptoken.salvage;
                    // Provider-specific values that have no dedicated BizToken field go into this
                    // map under the keys userId, nonce and sign.
                    token.extra = new HashMap<>();
                    token.extra.put("userId", httptoken.userId);
                    token.extra.put("nonce", httptoken.nonce);
                    token.extra.put("sign", httptoken.sign);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return token;
    }

    @Override
    public boolean isAuthorized() {
        return true;
    }

    /**
     * Only command 1 is handled; any other command returns null.
     */
    @Override
    public Object invoke(int command, Object... args) {
        // command 1: query the remaining verification times
        if (command == 1) {
            return queryLeftTimes();
        }
        return null;
    }

    /**
     * A server value of 3 returns 3; any failure, including an IOException or a null value,
     * returns -1.
     */
    private int queryLeftTimes() {
        Integer leftTime = null;
        try {
            leftTime = getResponse(mApi.getSystemVerifyTimesLeft().execute());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return leftTime != null ? leftTime : INVALID_VALUE;
    }

    /**
     * Returns the payload only for a successful HTTP response whose envelope reports success;
     * otherwise returns null, which also covers a null response.
     */
    private <T> T getResponse(Response<MiFiResponse<T>> response) {
        if (response != null && response.isSuccessful()) {
            MiFiResponse<T> miFiResponse = response.body();
            if (miFiResponse != null && miFiResponse.getSuccess()) {
                return miFiResponse.getValue();
            }
        }
        return null;
    }
}
