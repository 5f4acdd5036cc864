/*
 * Exposes face verification to hybrid web pages as the "Verification" feature. Each action finds
 * the page's Activity, starts a verification flow with the page's parameters and URL, and returns
 * success at once. The flow later reports back through handleResult, which either logs an error or
 * opens the page's resultUrl with the result fields added. The result page is reached only through
 * that callback, never through the returned Response.
 */
package com.xiaomi.jr.feature.verification;

import android.app.Activity;
import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.common.AccountEnvironment;
import com.xiaomi.jr.common.app.ActivityChecker;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.UrlUtils;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.genericverification.GenericVerificationSdk;
import com.xiaomi.jr.hybrid.HybridFeature;
import com.xiaomi.jr.hybrid.HybridUtils;
import com.xiaomi.jr.hybrid.Request;
import com.xiaomi.jr.hybrid.Response;
import com.xiaomi.jr.hybrid.annotation.Action;
import com.xiaomi.jr.hybrid.annotation.Feature;
import com.xiaomi.jr.verification.LivenessManager;
import com.xiaomi.jr.verification.VerifyResult;

import java.util.Map;

@Feature("Verification")
public class Verification extends HybridFeature {

    @Action(paramClazz = FaceVerifyParam.class)
    public Response faceVerify(Request<FaceVerifyParam> request) {
        // This static LivenessManager flag is set to false before the start call; the generic
        // actions below leave it as it is.
        LivenessManager.setUsingGenericVerification(false);
        // The merchant id depends only on the AccountEnvironment.STAGING flag.
        String merchantAppId = AccountEnvironment.STAGING ? "STAGING_APP_ID_PLACEHOLDER" : "APP_ID_PLACEHOLDER";
        Activity activity = HybridUtils.getActivity(request);
        // If the Activity is unavailable nothing starts, yet the page still gets Response.SUCCESS.
        if (ActivityChecker.isAvailable(activity)) {
            // The entry link is the calling page's URL with its query removed.
            String entryLink = UrlUtils.clearQuery(request.getHybridContext().getUrl());
            LivenessManager.startLoanVerification(activity, merchantAppId, request.getParam().extra, request.getParam().isLiveDetection, entryLink, (ctx, result, error) -> {
                handleResult(ctx, request.getParam().resultUrl, result, error);
            });
        }
        return Response.SUCCESS;
    }

    @Action(paramClazz = GenericFaceVerifyV2Param.class)
    public Response genericFaceVerifyV2(Request<GenericFaceVerifyV2Param> request) {
        Activity activity = HybridUtils.getActivity(request);
        if (ActivityChecker.isAvailable(activity)) {
            String entryLink = UrlUtils.clearQuery(request.getHybridContext().getUrl());
            GenericVerificationSdk.start(activity, request.getParam().pass, request.getParam().partnerId, request.getParam().data, request.getParam().sign, entryLink, (ctx, result, error) -> {
                handleResult(ctx, request.getParam().resultUrl, result, error);
            });
        }
        return Response.SUCCESS;
    }

    /**
     * Takes the same parameters as genericFaceVerifyV2 and differs only in calling
     * startWithoutMiAccount.
     */
    @Action(paramClazz = GenericFaceVerifyV2Param.class)
    public Response genericFaceVerifyV3(Request<GenericFaceVerifyV2Param> request) {
        Activity activity = HybridUtils.getActivity(request);
        if (ActivityChecker.isAvailable(activity)) {
            String entryLink = UrlUtils.clearQuery(request.getHybridContext().getUrl());
            GenericVerificationSdk.startWithoutMiAccount(activity, request.getParam().pass, request.getParam().partnerId, request.getParam().data, request.getParam().sign, entryLink, (ctx, result, error) -> {
                handleResult(ctx, request.getParam().resultUrl, result, error);
            });
        }
        return Response.SUCCESS;
    }

    /**
     * Shared callback for all three actions. On a non-null error it only logs, so no result page
     * opens.
     */
    private static void handleResult(Context context, String resultUrl, VerifyResult result, String error) {
        if (error != null) {
            MifiLog.e("face verification error: " + error);
        } else {
            // append every non-null field of the result as a query parameter of the result page
            String json = HybridUtils.getGson().toJson(result);
            Map<String, String> resultMap = Utils.jsonToMap(json);
            for (String key : resultMap.keySet()) {
                Object value = resultMap.get(key);
                if (value != null) {
                    resultUrl = UrlUtils.appendQueryParameter(resultUrl, key, String.valueOf(value));
                }
            }
            // The title comes from a string resource, so context must be able to resolve app
            // resources.
            DeeplinkUtils.openDeeplink(context, context.getString(R.string.face_verification_result_title), resultUrl);
        }
    }

    /**
     * Gson fills these from the page's JSON parameter. A missing isLiveDetection becomes false.
     */
    private static class FaceVerifyParam {
        @SerializedName("resultUrl")
        String resultUrl;

        @SerializedName("isLiveDetection")
        boolean isLiveDetection;

        @SerializedName("extra")
        String extra;
    }

    private static class GenericFaceVerifyV2Param {
        @SerializedName("resultUrl")
        String resultUrl;

        @SerializedName("partnerId")
        String partnerId;

        @SerializedName("pass")
        String pass;

        @SerializedName("data")
        String data;

        @SerializedName("sign")
        String sign;
    }
}
