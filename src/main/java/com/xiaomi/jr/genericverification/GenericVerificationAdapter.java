/*
 * authorize must run first: it stores the application context, partner id, process id and URL base
 * that every later request posts. Each step goes through post, which executes synchronously on the
 * certification HTTP client and so blocks the calling thread. getNextProviderConfig turns the
 * route answer into a ProviderConfig, getBizToken fetches a token for the current provider, and
 * requestVerification commits the provider's captured faceDetail. Network errors and failures
 * without a description are reported with code 1000.
 */
package com.xiaomi.jr.genericverification;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.jr.cert.http.CertHttpManager;
import com.xiaomi.jr.cert.http.CertResponse;
import com.xiaomi.jr.cert.util.CertConstants;
import com.xiaomi.jr.cert.util.CertUtil;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.verification.IVerificationAdapter;
import com.xiaomi.jr.verification.IVerificationProvider;
import com.xiaomi.jr.verification.LivenessManager;
import com.xiaomi.jr.verification.ProviderConfig;
import com.xiaomi.jr.verification.VerificationCallback;
import com.xiaomi.jr.verification.generic.GenericVerifyParam;
import com.xiaomi.jr.verification.generic.GenericVerifyResult;
import com.xiaomi.jr.verification.provider.BizToken;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Face liveness counterpart of GenericVerificationAdapterOcr: authorize, then
 * getNextProviderConfig, then requestVerification, each posting the partnerId and processId that
 * authorize saved. With a Mi account the "register" paths are used (the account's cookies go
 * along), without one the "unregister" paths.
 */
public class GenericVerificationAdapter implements IVerificationAdapter<GenericVerifyResult> {
    private static final String TAG = "GenericVerification";

    /**
     * These fields are filled by authorize and read by every later call, so they hold nothing
     * until authorize has run.
     */
    private Context mContext;
    private String mPartnerId;
    private String mProcessId;
    private String mPathBase;
    private boolean mAuthorized;

    public boolean authorize(Context context, String pass, String partnerId, String data, String sign,
                             boolean withMiAccount, VerificationCallback<GenericVerifyResult> callback) {
        mContext = context.getApplicationContext();
        mPartnerId = partnerId;
        // With a Mi account, post("getPermissionSDK") goes to URL_BASE +
        // "face/register/getPermissionSDK"; without one the same name sits under
        // "face/unregister/".
        mPathBase = CertConstants.URL_BASE + (withMiAccount ? "face/register/" : "face/unregister/");
        GenericVerifyResult verifyResult = new GenericVerifyResult();
        try {
            // nonNull sends each field as an empty string when it is missing, so the form always
            // carries all four names.
            CertResponse response = post("getPermissionSDK", new FormBody.Builder()
                    .add("pass", nonNull(pass))
                    .add("partnerId", nonNull(partnerId))
                    .add("data", nonNull(data))
                    .add("sign", nonNull(sign)), CertResponse.class);
            if (response != null) {
                if (response.isSuccess()) {
                    // The process id from this answer is what every later request sends.
                    mProcessId = response.getProcessId();
                    mAuthorized = true;
                    return true;
                }
                // A refusal keeps the server's code, description and process id for the callback.
                verifyResult.code = response.getErrCode();
                verifyResult.desc = response.getErrDesc();
                verifyResult.processId = response.getProcessId();
            }
        } catch (IOException e) {
            verifyResult.code = 1000;
            verifyResult.desc = e.getMessage();
        }
        // Covers a null answer, an IOException without a message and a refusal with an empty
        // description; each ends as code 1000 with "non-authorized", replacing any code the server
        // sent.
        if (TextUtils.isEmpty(verifyResult.desc)) {
            verifyResult.code = 1000;
            verifyResult.desc = "non-authorized";
        }
        // The failure is logged here only when a callback was given.
        if (callback != null) {
            callback.onResult(context, verifyResult, verifyResult.desc);
            MifiLog.e("Fail to authorize for generic verification component: " + verifyResult.desc);
        }
        return false;
    }

    @Override
    public boolean isAuthorized() {
        return mAuthorized;
    }

    @Override
    public ProviderConfig getNextProviderConfig(boolean forceDowngraded, VerificationCallback<GenericVerifyResult> callback) {
        GenericVerifyResult verifyResult = new GenericVerifyResult();
        try {
            // forceDowngraded goes as "true" or "false", and dataSourceList lists the providers
            // this build supports so the server can pick one of them.
            RouteResponse route = post("getRouteSDK", new FormBody.Builder()
                    .add("processId", nonNull(mProcessId))
                    .add("partnerId", nonNull(mPartnerId))
                    .add("forceDowngraded", String.valueOf(forceDowngraded))
                    .add("dataSourceList", LivenessManager.getSupportedProviders()), RouteResponse.class);
            if (route != null) {
                if (route.isSuccess()) {
                    ProviderConfig config = new ProviderConfig();
                    config.id = route.dataSource;
                    config.agreePrivacy = route.isPrivatepageBrowsing;
                    config.timeout = route.timeout;
                    // Without sdkConf the options map stays as ProviderConfig created it; with it,
                    // eight keys are copied, including null values.
                    if (route.sdkConf != null) {
                        config.options.put("license", route.sdkConf.license);
                        config.options.put("orderNo", route.sdkConf.orderNo);
                        config.options.put("wbappid", route.sdkConf.wbappid);
                        config.options.put("userId", route.sdkConf.userId);
                        config.options.put("nonceStr", route.sdkConf.nonceStr);
                        config.options.put("version", route.sdkConf.version);
                        config.options.put("ticket", route.sdkConf.ticket);
                        config.options.put("sign", route.sdkConf.sign);
                    }
                    return config;
                }
                verifyResult.code = route.getErrCode();
                verifyResult.desc = route.getErrDesc();
                verifyResult.partnerId = route.getPartnerId();
                verifyResult.processId = route.getProcessId();
            }
        } catch (IOException e) {
            verifyResult.code = 1000;
            verifyResult.desc = e.getMessage();
        }
        // The same fallback as authorize, with "no route"; the callback gets the application
        // context saved by authorize, because no context is passed in here.
        if (TextUtils.isEmpty(verifyResult.desc)) {
            verifyResult.code = 1000;
            verifyResult.desc = "no route";
        }
        if (callback != null) {
            callback.onResult(mContext, verifyResult, verifyResult.desc);
        }
        MifiLog.e("Fail to get route for generic verification component: " + verifyResult.desc);
        // A null config tells the caller the route failed, after the callback has been told why.
        return null;
    }

    @Override
    public BizToken getBizToken(String metaInfo, boolean isLiveDetection) {
        // The token is returned even on failure, with its fields left at their defaults, so
        // callers tell success by its contents.
        BizToken token = new BizToken();
        try {
            CommitResponse response = post("getBizTokenSDK", new FormBody.Builder()
                    .add("processId", nonNull(mProcessId))
                    .add("partnerId", nonNull(mPartnerId))
                    .add("dataSource", String.valueOf(LivenessManager.getCurrentVerificationProviderId()))
                    .add("metaInfo", nonNull(metaInfo)), CommitResponse.class);
            if (response != null && response.isSuccess()) {
                token.bizToken = response.data;
                // The process id doubles as the business id of the token.
                token.bizId = response.getProcessId();
            }
        } catch (IOException e) {
            MifiLog.e(TAG, "getBizToken failed: " + e);
        }
        return token;
    }

    /**
     * Commits what the current provider captured (its faceDetail); always returns a result.
     */
    @Override
    public GenericVerifyResult requestVerification(boolean isLiveDetection, Object hint, Object... args) {
        GenericVerifyResult verifyResult = new GenericVerifyResult();
        IVerificationProvider provider = LivenessManager.getCurrentVerificationProvider();
        // The hint reaches the provider only when it is a String; without a provider the commit
        // sends an empty faceDetail.
        GenericVerifyParam param = provider != null
                ? provider.composeGenericVerifyParam(hint instanceof String ? (String) hint : null, args) : null;
        try {
            CommitResponse response = post("commitSDK", new FormBody.Builder()
                    .add("processId", nonNull(mProcessId))
                    .add("partnerId", nonNull(mPartnerId))
                    .add("dataSource", String.valueOf(LivenessManager.getCurrentVerificationProviderId()))
                    .add("faceDetail", param != null ? nonNull(param.faceDetail) : ""), CommitResponse.class);
            // Every field is copied whether or not the server reports success, so the caller
            // judges the outcome by code; a null answer leaves the result at its defaults, without
            // the code 1000 fallback.
            if (response != null) {
                verifyResult.code = response.getErrCode();
                verifyResult.desc = response.getErrDesc();
                verifyResult.partnerId = response.getPartnerId();
                verifyResult.processId = response.getProcessId();
                verifyResult.returnUrl = response.returnUrl;
                verifyResult.sign = response.sign;
                verifyResult.pass = response.pass;
                verifyResult.data = response.data;
            }
        } catch (IOException e) {
            verifyResult.code = 1000;
            verifyResult.desc = e.getMessage();
        }
        return verifyResult;
    }

    @Override
    public Object invoke(int command, Object... args) {
        // This adapter handles no commands and returns null for each.
        return null;
    }

    /**
     * An IOException from the call or the conversion propagates, and each caller maps it to code
     * 1000 with the exception's message.
     */
    private <T> T post(String path, FormBody.Builder form, Class<T> type) throws IOException {
        OkHttpClient client = CertHttpManager.getManager(mContext).getOkHttpClient();
        Request request = new Request.Builder().url(mPathBase + path).post(form.build()).build();
        return CertUtil.okhttpResponse2CertResponse(client.newCall(request).execute(), type);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
