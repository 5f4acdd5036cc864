/*
 * Runs a liveness face check through the MegLive SDK as a verification provider, exposed as one
 * shared instance. config must succeed first, storing the biz token, host and liveness type that
 * start and onDetectFail read. start copies the detection model from assets to external storage,
 * runs the SDK's pre-detect and then detection; on success a background task Base64-encodes the
 * liveness file, waits for the separately delivered image and passes both with the SDK's data to
 * LivenessManager.requestVerification before opening the result. Pre-detect and detection failures
 * go through onDetectFail, which also records statistics and raises a quality alert.
 * composeGenericVerifyParam packs SDK data, liveness data and an AES-encrypted image into a JSON
 * face detail.
 */
package com.xiaomi.jr.facepp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.megvii.meglive_sdk.listener.DetectCallbackWithFile;
import com.megvii.meglive_sdk.listener.MegliveLocalFileInfo;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;
import com.xiaomi.jr.QualityMonitor;
import com.xiaomi.jr.ciphersuite.AESUtils;
import com.xiaomi.jr.common.AccountEnvironment;
import com.xiaomi.jr.common.utils.FileUtils;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.verification.IVerificationProvider;
import com.xiaomi.jr.verification.LivenessManager;
import com.xiaomi.jr.verification.VerificationUtils;
import com.xiaomi.jr.verification.VerifyResult;
import com.xiaomi.jr.verification.generic.GenericVerifyParam;
import com.xiaomi.jr.verification.loan.LoanVerifyParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FaceppV3Verification implements IVerificationProvider {
    private static final String TAG = "Verification";
    private static final String AES_ALGORITHM = "AES/ECB/PKCS5Padding";
    private String mLivenessType;
    /**
     * Set by config; start reads all three, onDetectFail reports this token.
     */
    private String mBizToken;
    private String mHost;
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static FaceppV3Verification sInstance = new FaceppV3Verification();

    private FaceppV3Verification() {
    }

    public static FaceppV3Verification getInstance() {
        return sInstance;
    }

    @Override
    public boolean config(com.xiaomi.jr.verification.ProviderConfig config) {
        // A null config or empty options map fails without touching the stored fields; otherwise
        // all three fields are overwritten, with null for any missing key.
        Map<String, Object> configs = config != null ? config.options : null;
        if (configs == null || configs.isEmpty()) {
            return false;
        }
        // Each present option must be a String, or the cast throws.
        mBizToken = (String) configs.get("biz_token");
        mHost = (String) configs.get("host");
        mLivenessType = (String) configs.get("liveness_type");
        // Succeeds only when biz token and host are both non-empty; liveness type is optional and
        // only logged.
        return !TextUtils.isEmpty(mBizToken) && !TextUtils.isEmpty(mHost);
    }

    @Override
    public void start(Activity activity, Object payment, boolean isLiveDetection) {
        MifiLog.d(TAG, "start face++ v3 verification." + "mLivenessType:" + mLivenessType
                + ",mHost:" + mHost);
        MegLiveManager megLiveManager = MegLiveManager.getInstance();

        // The model is copied to disk on every start; an empty path opens the result with code 0
        // and an empty message and skips the SDK entirely.
        final String modelPath = saveAssets(activity,"faceidmodel.bin", "model");
        MifiLog.d(TAG, "modelPath:" + modelPath);
        if (TextUtils.isEmpty(modelPath)) {
            LivenessManager.gotoResult(activity, 0, "");
            return;
        }
        MifiLog.d(TAG, "face++ v3 pre detect, and Liveness Type is :" + mLivenessType);
        // The loading dialog opens when pre-detect starts and closes when it finishes, before the
        // code is checked.
        megLiveManager.preDetect(activity, mBizToken, null, mHost, modelPath, new PreCallback() {
            @Override
            public void onPreStart() {
                VerificationUtils.showProgressDialog(activity, activity.getString(R.string.liveness_loading));
            }
            @Override
            public void onPreFinish(String token, int errorCode, String errorMessage) {

                MifiLog.d(TAG, "onPreFinish,errorCode:" + errorCode
                        + ",errorMessage:" + errorMessage);
                VerificationUtils.dismissProgressDialog();
                // Only code 1000 continues to detection; any other code goes to onDetectFail with
                // the SDK's code and message.
                if (errorCode == 1000){
                    int verticalDetectionType = 0;
                    megLiveManager.setVerticalDetectionType(verticalDetectionType);

                    // lock used to wait until the SDK delivers the captured image
                    final Object _this = new Object();

                    // One-element array lets the lambda hand the image to the background task; it
                    // starts null, which the wait loop treats as not yet delivered.
                    final String[] imageHolder = new String[1];

                    // Registered before detection starts, so the image can arrive at any point;
                    // notifying under the lock wakes a task already waiting on it.
                    megLiveManager.setImageCallBack(image -> {
                        MifiLog.d(TAG,"setImageCallBack");
                        imageHolder[0] = image;
                        synchronized (_this) {
                            MifiLog.d(TAG,"notify image");
                            _this.notify();
                        }
                    });

                    megLiveManager.startDetectForLivenessFile(new DetectCallbackWithFile() {
                        @Override
                        public void onDetectFinish(String detectToken, int detectCode, String errorMessage, String data, MegliveLocalFileInfo megliveLocalFileInfo) {

                            MifiLog.d(TAG, "onDetectFinish,errorCode:" + detectCode + ",errorMessage:" + errorMessage);
                            // Every detection outcome is recorded with token, code and message;
                            // String.valueOf turns a null message into "null".
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("facepp_v3_verification", "onDetectFinish");
                            params.put("facepp_v3_verification_token", detectToken);
                            params.put("facepp_v3_verification_code", String.valueOf(detectCode));
                            params.put("facepp_v3_verification_message", String.valueOf(errorMessage));
                            recordVerification(activity, params);
                            Utils.moveToFront(activity);
                            if (detectCode == 1000) {
                                // Runs off the main thread because it blocks on file reading, the
                                // image wait and the verification request; the progress dialog is
                                // posted back to the UI thread.
                                VerificationUtils.executeAsyncTask(() -> {
                                    activity.runOnUiThread(() ->
                                            VerificationUtils.showProgressDialog(activity, activity.getString(R.string.verifying)));
                                    String livenessFilePath;
                                    String encLivenessData = null;
                                    // Missing file info, an empty path, an absent file or a null
                                    // read all leave encLivenessData null, which is still passed
                                    // on.
                                    if (megliveLocalFileInfo != null) {
                                        livenessFilePath = megliveLocalFileInfo.getFilePath();
                                    } else {
                                        livenessFilePath = null;
                                    }
                                    MifiLog.d(TAG,"livenessFilePath read start:" + livenessFilePath);
                                    if (!TextUtils.isEmpty(livenessFilePath)) {
                                        File file = new File(livenessFilePath);
                                        if (file.exists()) {
                                            byte[] fileData = FileUtils.readFileAsBytes(livenessFilePath);
                                            if (fileData != null) {
                                                // Base64.DEFAULT wraps output with line breaks every
                                                // 76 characters.
                                                encLivenessData = Base64.encodeToString(fileData, Base64.DEFAULT);
                                            }
                                        }
                                    }
                                    MifiLog.d(TAG,"livenessFilePath read end");

                                    synchronized (_this) {
                                        try {
                                            // Looping on the holder means an image that arrived
                                            // earlier skips the wait and a spurious wakeup waits
                                            // again; an interrupt ends the wait with the holder
                                            // possibly still empty.
                                            while (TextUtils.isEmpty(imageHolder[0])) {
                                                MifiLog.d(TAG,"wait image");
                                                _this.wait();
                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    MifiLog.d(TAG,"requestVerification start");
                                    // Sends the SDK's data string, the encoded liveness file and
                                    // the image, and opens the result screen with whatever comes
                                    // back.
                                    VerifyResult verifyResult = LivenessManager.requestVerification(isLiveDetection,
                                            payment, data, encLivenessData, imageHolder[0]);
                                    MifiLog.d(TAG,"requestVerification end");

                                    VerificationUtils.dismissProgressDialog();

                                    LivenessManager.gotoResult(activity, verifyResult);
                                });
                            } else {
                                // Builds the failure result from the SDK's own detection code and
                                // message.
                                VerifyResult verifyResult = new VerifyResult();
                                verifyResult.code = detectCode;
                                verifyResult.desc = errorMessage;
                                onDetectFail(activity, verifyResult, isLiveDetection);
                           }
                        }
                    });
                } else {
                    VerifyResult verifyResult = new VerifyResult();
                    verifyResult.code = errorCode;
                    verifyResult.desc = errorMessage;
                    onDetectFail(activity, verifyResult, isLiveDetection);
                }

            }
        });
    }

    private void recordVerification(Context context,
                                    Map<String, String> data) {
        // Counts the event under stat_verification_start_from_h5 with the given map.
        LivenessManager.recordCountEvent(context, R.string.stat_verification_start_from_h5, data);
    }


    /**
     * Copies asset modelName into the modelPath folder under the app's external "megvii" files
     * directory, overwriting any earlier copy, and returns its absolute path; a folder that cannot
     * be created or any copy error gives null.
     */
    private String saveAssets(Context context,String modelName, String modelPath) {
        File file = new File(context.getExternalFilesDir("megvii"), modelPath);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
        }
        File modelFile = new File(file, modelName);
        FileOutputStream os = null;
        InputStream is = null;
        try {
            // Copies in 1 KB chunks; the return inside try still runs finally, so both streams
            // close on success and on failure.
            byte[] buffer = new byte[1024];
            int len;
            os = new FileOutputStream(modelFile);
            is = context.getAssets().open(modelName);
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return modelFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Opens the failure result first, adds a toast only when STAGING is set, then counts the
     * failure with code, stored biz token and detection mode and raises a quality alert carrying
     * the code.
     */
    private void onDetectFail(Context context, VerifyResult verifyResult, boolean isLiveDetection) {
        LivenessManager.gotoResult(context, verifyResult.code, verifyResult.desc);
        if (AccountEnvironment.STAGING) {
            Utils.showToast(context, verifyResult.desc);
        }
        Map<String, String> params = new HashMap<>();
        params.put("errorCode", String.valueOf(verifyResult.code));
        params.put("bizToken", mBizToken);
        params.put("isLiveDetection", String.valueOf(isLiveDetection));
        LivenessManager.recordCountEvent(context, R.string.stat_liveness_failure, params);
        QualityMonitor.alert("face_verify", "facepp_v3_liveness_fail",
                "code", String.valueOf(verifyResult.code));
    }

    @Override
    public GenericVerifyParam composeGenericVerifyParam(String aesKey, Object... extraData) {
        GenericVerifyParam genericVerifyParam = new GenericVerifyParam();
        GenericFaceppV3Detail genericFace = new GenericFaceppV3Detail();
        genericFace.megliveData = (String) extraData[0];
        if (extraData[1] != null) {
            genericFace.encLivenessData = (String) extraData[1];
        }
        if (extraData[2] != null) {
            genericFace.image =
                    AESUtils.encryptWithBase64(AES_ALGORITHM, ((String) extraData[2]).getBytes(),
                            aesKey);
        }
        // Gson omits null fields by default, so unset fields are left out of faceDetail.
        Gson gson = new Gson();
        genericVerifyParam.faceDetail = gson.toJson(genericFace);
        return genericVerifyParam;
    }

    @Override
    public LoanVerifyParam composeLoanVerifyParam(Object... extraData) {
        return null;
    }

    @Override
    public String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    public void release() {
        // Resets the shared SDK manager; stored token and host stay until the next config.
        MegLiveManager.getInstance().reset();
    }
}
