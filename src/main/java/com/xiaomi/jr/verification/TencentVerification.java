/*
 * Runs either Tencent cloud ID-card OCR or Tencent face liveness verification, depending on the
 * type given to config. config copies option values into fields and reports whether the required
 * ones are present; start must come after it and reads those fields. For face runs, start builds
 * the SDK input from generic-mode fields or from the current adapter's BizToken, initializes the
 * SDK, launches the face flow, and on success asks LivenessManager to verify on a background task.
 * Every failure reached through the SDK callbacks goes through onDetectFail, which routes a
 * result, shows a toast, records a stat and raises a QualityMonitor alert.
 */
package com.xiaomi.jr.verification;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK;
import com.xiaomi.jr.QualityMonitor;
import com.xiaomi.jr.common.AccountEnvironment;
import com.xiaomi.jr.common.app.ActivityChecker;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.ThreadUtils;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.verification.generic.GenericVerifyParam;
import com.xiaomi.jr.verification.generic.GenericVerifyResult;
import com.xiaomi.jr.verification.loan.LoanVerifyParam;
import com.xiaomi.jr.verification.provider.BizToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tencent verification
 */
public class TencentVerification implements IVerificationProvider {

    private static final String TAG = "TencentVerification";

    /**
     * Required for config to succeed on every path; passed as the last argument to both face
     * InputData constructors.
     */
    private String mLicense;
    private String mOrderNo;
    private String mWbappId;
    private String mUserId;
    private String mSign;
    private String mNonceStr;
    private String mVersion;
    private String mTicket;
    private String mGenericAppId; // for tencent generic liveness detection
    private String mApiVersion; // for tencent generic liveness detection
    private String mApiNonce; // for tencent generic liveness detection
    private String mFaceId; // for tencent generic liveness detection
    private String mAgreementNo; // for tencent generic liveness detection
    /**
     * Stays -1 unless the generic options supply faceType; only
     * GENERIC_TENCENT_FACE_TYPE_LIVE_DETECT (3) makes isGenericLiveDetection true.
     */
    private int mFaceType = Constants.INVALID_VALUE; // for tencent generic liveness detection
    /**
     * start treats VERIFY_TYPE_OCR as OCR and every other value as face, even though config
     * returns false for types other than OCR and face.
     */
    private int mVerifyType;
    /**
     * In seconds; startOcrSDK replaces 0 with 20 and multiplies by 1000 for scan_time, so 15
     * becomes 15000.
     */
    private long mTimeout;
    /**
     * App id for non-generic face runs, and the appId recorded by onDetectFail when generic
     * verification is off.
     */
    private String mLoanAppId; // for tencent loan liveness detection

    public TencentVerification() {}

    public TencentVerification(String loanAppId) {
        mLoanAppId = loanAppId;
    }

    /**
     * Fields are never cleared, so a second call keeps values from the first wherever the new
     * options lack them. For an unknown type, mVerifyType and mLicense are still overwritten
     * before false is returned. Option values are cast directly, so a value of the wrong type
     * throws ClassCastException instead of returning false.
     */
    @Override
    public boolean config(ProviderConfig config) {
        if (config == null) {
            return false;
        }
        Map<String, Object> options = config.options;
        if (options == null || options.isEmpty()) {
            return false;
        }
        mVerifyType = config.type;
        mLicense = (String) options.get(Constants.KEY_LICENSE);

        // The timeout is copied only for OCR; face runs never read it.
        if (mVerifyType == Constants.VERIFY_TYPE_OCR) {
            mTimeout = config.timeout;
            mOrderNo = (String) options.get(Constants.KEY_TENCENT_ORDER_NO);
            mWbappId = (String) options.get(Constants.KEY_TENCENT_WB_APP_ID);
            mUserId = (String) options.get(Constants.KEY_TENCENT_USER_ID);
            mSign = (String) options.get(Constants.KEY_TENCENT_SIGN);
            mNonceStr = (String) options.get(Constants.KEY_TENCENT_NONCE_STR);
            mVersion = (String) options.get(Constants.KEY_TENCENT_VERSION);
            mTicket = (String) options.get(Constants.KEY_TENCENT_TICKET);
            return !(TextUtils.isEmpty(mLicense) || TextUtils.isEmpty(mSign));
        } else if (mVerifyType == Constants.VERIFY_TYPE_FACE) {
            // start checks this flag again, so it must have the same value at both calls;
            // otherwise start uses fields this branch never filled.
            if (LivenessManager.isUsingGenericVerification()) {
                mGenericAppId = (String) options.get(Constants.GENERIC_KEY_TENCENT_APP_ID);
                mFaceId = (String) options.get(Constants.GENERIC_KEY_TENCENT_FACE_ID);
                mAgreementNo = (String) options.get(Constants.GENERIC_KEY_TENCENT_AGREEMENT_NO);
                mApiVersion = (String) options.get(Constants.GENERIC_KEY_TENCENT_API_VERSION);
                // A null value keeps mFaceType at -1; a value that is not an Integer throws
                // ClassCastException.
                Integer faceType = (Integer) options.get(Constants.GENERIC_KEY_TENCENT_FACE_TYPE);
                if (faceType != null) {
                    mFaceType = faceType;
                }
                mApiNonce = (String) options.get(Constants.KEY_TENCENT_NONCE);
                mUserId = (String) options.get(Constants.KEY_TENCENT_USER_ID);
                mSign = (String) options.get(Constants.KEY_TENCENT_SIGN);
                return !(TextUtils.isEmpty(mLicense) || TextUtils.isEmpty(mSign));
            }
            // Non-generic face runs need only the license here because nonce, user id and sign
            // come from the BizToken when start runs.
            return !TextUtils.isEmpty(mLicense);
        }
        return false;
    }

    /**
     * Expects at least two String arguments, the biz token first and the Tencent biz id second;
     * fewer throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public LoanVerifyParam composeLoanVerifyParam(Object... params) {
        LoanVerifyParam param = new LoanVerifyParam();
        param.sdkVersion = Constants.BUILDIN_TENCENT_LIGHT_SDK_VERSION;
        param.bizToken = (String) params[0];
        param.tencentBizId = (String) params[1];
        return param;
    }

    /**
     * Ignores operation and params; faceDetail is always the JSON text {"isSuccess":true}, and
     * stays unset only if building the JSON throws.
     */
    @Override
    public GenericVerifyParam composeGenericVerifyParam(String operation, Object... params) {
        GenericVerifyParam param = new GenericVerifyParam();
        try {
            JSONObject object = new JSONObject();
            object.put("isSuccess", true);
            param.faceDetail = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * The third argument fills the interface's needCheckSdk slot but is used here as the loan
     * flag; options is passed unchanged to requestVerification or requestOcrVerification.
     */
    @Override
    public void start (final Activity activity, Object options, boolean isLoanLiveDetection) {
        // The application context serves SDK init, toasts, stats and result routing; the activity
        // is used only to launch the SDK screen and to check that it is still available.
        Context context = activity.getApplicationContext();
        if (mVerifyType == Constants.VERIFY_TYPE_OCR) {
            startOcrSDK(activity, options);
        } else {
            // the progress dialog is dismissed only on failures before the SDK is initialized
            boolean dismissOnFailure = true;
            // Final because the SDK callback lambdas capture it; the generic branch derives it
            // from the face type and the other branch from the caller's flag.
            final boolean isLiveDetection;
            try {
                WbCloudFaceVerifySdk.InputData inputData;
                String originNo = "";
                String tencentNo = "";
                if (LivenessManager.isUsingGenericVerification()) {
                    inputData = new WbCloudFaceVerifySdk.InputData(mFaceId, mAgreementNo, mGenericAppId,
                            mApiVersion, mApiNonce, mUserId, mSign, FaceVerifyStatus.Mode.GRADE, mLicense);
                    originNo = mAgreementNo;
                    tencentNo = mFaceId;
                    isLiveDetection = isGenericLiveDetection();
                } else {
                    // Fetches the token synchronously on the calling thread before anything is
                    // handed to the SDK.
                    BizToken bizToken = LivenessManager.getCurrentVerificationAdapter().getBizToken(null, isLoanLiveDetection);
                    // && binds tighter than ||, so a missing extra map always fails, while an
                    // empty bizToken fails only for non-loan runs; loan runs pass an empty face id
                    // anyway.
                    if (bizToken.extra == null || !isLoanLiveDetection && TextUtils.isEmpty(bizToken.bizToken)) {
                        inputData = null;
                    } else {
                        // Loan runs pass an empty face id; the nonce, user id and sign come from
                        // the token's extra map, and the version argument is the literal "1.0.0".
                        inputData = new WbCloudFaceVerifySdk.InputData(isLoanLiveDetection? "":bizToken.bizToken, bizToken.bizId,
                                mLoanAppId, "1.0.0", bizToken.extra.get("nonce"),
                                bizToken.extra.get("userId"), bizToken.extra.get("sign"),
                                FaceVerifyStatus.Mode.GRADE, mLicense);
                        originNo = bizToken.bizId;
                        tencentNo = bizToken.bizToken;
                    }
                    isLiveDetection = isLoanLiveDetection;
                }

                // A missing token ends the run with a toast, an alert and a dismissed dialog, but
                // with no gotoResult call, so no result is delivered.
                if (inputData == null) {
                    Utils.showToast(context, R.string.get_biztoken_fail);
                    QualityMonitor.alert(Constants.CATEGORY_FACE_VERIFY, "tencent_liveness_fail",
                            "error", "getBizToken null");
                    VerificationUtils.dismissProgressDialog();
                    return;
                }

                // record log
                Map<String, String> params = new HashMap<>();
                params.put("isLoanLiveDetection", String.valueOf(isLiveDetection));
                LivenessManager.recordCountEvent(context, R.string.stat_verification_start, params);
                // From here on, dismissing the dialog is left to the SDK callbacks; an exception
                // after this point is logged and alerted but does not close the dialog.
                dismissOnFailure = false;

            Bundle bundle = new Bundle();
            // Keys and values read by the Tencent face SDK; success and fail pages are off because
            // results are shown through LivenessManager.gotoResult.
            bundle.putSerializable("inputData", inputData);
            bundle.putBoolean("showSuccessPage", false);
            bundle.putBoolean("showFailPage", false);
            bundle.putString("colorMode", "white");
            bundle.putBoolean("videoUpload", false);
            // Without this key the SDK runs its default comparison, which is the case for every
            // run that is not live detection.
            if (isLiveDetection) {
                bundle.putString("compareType", "none");
            }

            // Final copies so the callbacks can capture the numbers chosen in the branches above.
            final String finalTencentNo = tencentNo;
            final String finalOriginNo = originNo;
            ThreadUtils.uiRun(() -> WbCloudFaceVerifySdk.getInstance().initSdk(context, bundle, new WbCloudFaceVerifyLoginListener() {
                @Override
                public void onLoginSuccess() {
                    // The dialog is closed before checking the activity, so a destroyed activity
                    // leaves no dialog open, but it also leaves no result reported.
                    VerificationUtils.dismissProgressDialog();
                    if (ActivityChecker.isAvailable(activity)) {
                        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(activity, result -> {
                            if (result != null) {
                                // On success the server-side check runs on a background task with
                                // the Tencent number and the original number; the dialog shown
                                // here is closed after gotoResult.
                                if (result.isSuccess()) {
                                    Map<String, String> params1 = new HashMap<>();
                                    params1.put("isLoanLiveDetection", String.valueOf(isLiveDetection));
                                    LivenessManager.recordCountEvent(context, R.string.stat_liveness_success, params1);

                                    VerificationUtils.showProgressDialog(activity, context.getString(R.string.verifying));
                                    VerificationUtils.executeAsyncTask(() -> {
                                        VerifyResult verifyResult = LivenessManager.requestVerification(isLiveDetection, options, finalTencentNo, finalOriginNo);
                                        LivenessManager.gotoResult(context, verifyResult);
                                        VerificationUtils.dismissProgressDialog();
                                    });
                                } else {
                                    WbFaceError error = result.getError();
                                    // Failures are reported with an empty bizId in live-detection
                                    // mode, otherwise with the agreement number (generic) or the
                                    // token's bizId (loan).
                                    onDetectFail(context, error, isLiveDetection ? "" : finalOriginNo, isLiveDetection);
                                }

                            } else {
                                // A null SDK result becomes a synthetic error with code 1003, so
                                // onDetectFail always gets a parseable code on this path.
                                WbFaceError error = new WbFaceError();
                                error.setCode(String.valueOf(Constants.VERIFY_ERROR_CODE_TENCENT_FACE_SDK_START_RESULT));
                                error.setDesc("startWbFaceVerifySdk result is null");
                                onDetectFail(context, error, isLiveDetection ? "" : finalOriginNo, isLiveDetection);
                            }
                        });
                    }
                }

                @Override
                public void onLoginFailed(WbFaceError error) {
                    // The error may be null here; onDetectFail then reports code 1004.
                    if (error != null) {
                        MifiLog.w(error.toString());
                    }
                    VerificationUtils.dismissProgressDialog();
                    onDetectFail(context, error, isLiveDetection ? "" : finalOriginNo, isLiveDetection);
                }
            }));
            } catch (Exception e) {
                e.printStackTrace();
                QualityMonitor.alert(Constants.CATEGORY_FACE_VERIFY, "tencent_liveness_fail",
                        "error", "exception: " + e.getMessage());
                if (dismissOnFailure) {
                    VerificationUtils.dismissProgressDialog();
                }
            }
        }
    }

    /**
     * Unlike face init, OCR init receives the activity itself, and the dialog is closed in both
     * login callbacks.
     */
    private void startOcrSDK(final Activity activity, Object options) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("inputData", new WbCloudOcrSDK.InputData(mOrderNo,
                mWbappId, mVersion, mNonceStr, mUserId, mSign));
        // Writes the default back into mTimeout, so later runs also use 20 seconds; for example,
        // 20 becomes a scan_time of 20000 ms.
        if (mTimeout == 0) {
            mTimeout = 20;
        }
        bundle.putLong("scan_time", mTimeout * 1000);
        WbCloudOcrSDK.getInstance().init(activity, bundle, new WbCloudOcrSDK.OcrLoginListener() {
            @Override
            public void onLoginSuccess() {
                VerificationUtils.dismissProgressDialog();
                WbCloudOcrSDK.getInstance().startActivityForOcr(activity, new WbCloudOcrSDK.IDCardScanResultListener() {
                    @Override
                    public void onFinish(String code, String msg) {
                        MifiLog.d(TAG, "onFinish()" + code + " msg:" + msg);
                        // Only code "0" counts as success and leads to server-side OCR
                        // verification; every other code is sent straight to gotoResult as a
                        // GenericVerifyResult with the SDK's code and message.
                        if ("0".equals(code)) {
                            VerificationUtils.showProgressDialog(activity, activity.getString(R.string.verifying));
                            VerificationUtils.executeAsyncTask(() -> {
                                VerifyResult verifyResult = LivenessManager.requestOcrVerification(false, options);
                                LivenessManager.gotoResult(activity, verifyResult);
                                VerificationUtils.dismissProgressDialog();
                            });
                        } else {
                            MifiLog.d(TAG, "onFinish(),fail");
                            VerifyResult result = new GenericVerifyResult();
                            result.code = Integer.parseInt(code);
                            result.desc = msg;
                            LivenessManager.gotoResult(activity, result);
                        }
                    }
                }, WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeContinus);
            }

            @Override
            public void onLoginFailed(String code, String msg) {
                MifiLog.d(TAG, "onLoginFailed()" + code + " msg:" + msg);
                VerificationUtils.dismissProgressDialog();
                VerifyResult result = new GenericVerifyResult();
                // This one code gets an "input parameter error" prefix on the message; every other
                // code gets an "OCR SDK login failed" prefix.
                if (code.equals("-20000")) {
                    result.desc = "输入参数有误:" + msg;
                } else {
                    result.desc = "登陆OCR SDK失败:" + msg;
                }
                result.code = Integer.parseInt(code);
                LivenessManager.gotoResult(activity, result);
            }
        });
    }

    /**
     * Builds the failure result and sends it through gotoResult, a toast, a count stat and an
     * alert, in that order. A null error gets the localized error_is_null text and code 1004, and
     * the alert shows "-1". Otherwise the SDK code string is parsed with Integer.parseInt; in
     * STAGING the description is prefixed with the code, so code "12" with desc "timeout" becomes
     * "12 : timeout".
     */
    final void onDetectFail(Context context, WbFaceError error, String bizId, boolean isLiveDetection) {
        VerifyResult result = new VerifyResult();
        String description;
        Map<String, String> params = new HashMap<>();
        if (error == null) {
            description = context.getString(com.xiaomi.jr.verificationTencent.R.string.error_is_null);
            result.code = Constants.VERIFY_ERROR_CODE_TENCENT_FACE_SDK;
        } else {
            if (AccountEnvironment.STAGING) {
                description = String.format("%s : %s", error.getCode(), error.getDesc());
            } else {
                description = error.getDesc();
            }
            params.put("errorCode", error.getCode());
            result.code = Integer.parseInt(error.getCode());
        }
        // The appId is chosen by the generic flag at the time of failure, so it matches the app id
        // that start used when the flag did not change.
        params.put("appId", LivenessManager.isUsingGenericVerification() ? mGenericAppId : mLoanAppId);
        params.put("orderNo", bizId);
        params.put("isLiveDetection", String.valueOf(isLiveDetection));
        result.desc = description;
        LivenessManager.gotoResult(context, result.code, result.desc);
        Utils.showToast(context, description);
        LivenessManager.recordCountEvent(context, R.string.stat_liveness_failure, params);
        QualityMonitor.alert(Constants.CATEGORY_FACE_VERIFY, "tencent_liveness_fail",
                "code", error == null ? "-1" : error.getCode(),
                "bizId", bizId);
    }

    @Override
    public String[] getRequiredPermissions() {
        return new String[] {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE
        };
    }

    /**
     * True only for face type 3; the default -1, or types 1 and 2, give false.
     */
    private boolean isGenericLiveDetection() {
        return mFaceType == Constants.GENERIC_TENCENT_FACE_TYPE_LIVE_DETECT;
    }
}
