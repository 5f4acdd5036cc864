/*
 * Drives an identity check built on liveness detection: it fetches a detector configuration,
 * launches the detection screen, uploads the captured frames for server-side comparison, and
 * routes the outcome either to a native result screen or to a result web page. Intent extras read
 * in onCreate are kept in protected fields and forwarded to every later screen. Each step is an
 * asynchronous Retrofit call whose callback starts the next step, with a shared progress dialog
 * shown and dismissed across these callbacks. The remaining-attempts count fetched from the server
 * is stored and sent with the next configuration request.
 */
package com.xiaomi.jr.verification;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.miui.supportlite.app.Activity;
import com.xiaomi.jr.common.Client;
import com.xiaomi.jr.common.model.MiFiResponse;
import com.xiaomi.jr.common.permission.PermissionManager;
import com.xiaomi.jr.antifraud.por.PorData;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.utils.UIUtils;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.utils.WebUtils;
import com.xiaomi.jr.verification.http.VerificationHttpManager;
import com.xiaomi.jr.verification.livenessdetection.DetectorConfig;
import com.xiaomi.jr.verification.livenessdetection.LivenessDetectionActivity;
import com.xiaomi.jr.verification.model.VerifyResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subclasses start the flow by calling requestLivenessDetection and may override
 * onUpdateSystemTimes to react to a refreshed attempt count; the result codes below are compared
 * against the status the verify endpoint returns.
 */
public abstract class SystemVerifyBaseActivity extends Activity {
    /**
     * Tag used for every debug log line written by this class.
     */
    private static final String LOG_TAG = "VerifyActivity";

    // 校验不通过，原因：动作检测失败
    public static final int VERIFY_STATUS_ACTION_DETECT_FAIL = 100;
    // 只能人工审核
    public static final int VERIFY_STATUS_ONLY_MANUAL = 200202;
    // 禁止访问
    public static final int VERIFY_STATUS_FORBID_ACCESS = 200203;
    // 命中规则，转到人工审核
    public static final int VERIFY_STATUS_HITRULE_MANUAL = 200204;
    // 校验不通过，原因：系统识别失败，引导再次尝试
    public static final int VERIFY_STATUS_RETRY_SYSTEM = 200201;
    // 校验通过
    public static final int VERIFY_STATUS_PASS = 2003;

    // 后台REST接口返回的参数
    protected String mCertId;

    /**
     * Opaque value from the launching intent, sent unchanged as a field of the verify request.
     */
    protected String mExtra;

    /**
     * Base address to which composeSystemResultUrl appends the outcome parameters; it is also
     * forwarded to the native result and manual screens.
     */
    protected String mResultUrl;

    /**
     * Value from the launching intent's "data" extra, sent with the verify request and passed on
     * to the native result screen.
     */
    protected String mResponseData;

    /**
     * Bound to the main looper, so the delayed progress-dialog task runs on the UI thread.
     */
    private Handler mHandler;

    /**
     * Remaining system-check attempts; it starts at 0 unless a subclass sets it, is sent with the
     * config request, and is refreshed through onUpdateSystemTimes.
     */
    protected int mRemainTimes;

    /**
     * Set true by either config callback; the delayed task reads it to decide whether the request
     * is still pending.
     */
    private boolean mFinishGetLivenessDetectionConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are copied before super.onCreate, so any setup in the parent class or a
        // subclass can already read these fields.
        Intent intent = getIntent();
        if (intent != null) {
            mCertId = intent.getStringExtra("certId");
            mResponseData = intent.getStringExtra("data");
            mResultUrl = intent.getStringExtra("resultUrl");
            mExtra = intent.getStringExtra("extra");

        }
        mHandler = new Handler(Looper.getMainLooper());
        super.onCreate(savedInstanceState);
    }

    /**
     * Without camera permission it returns at once and makes no request.
     */
    protected void requestLivenessDetection() {
        if (!PermissionManager.checkCameraPermission(SystemVerifyBaseActivity.this)) {
            return;
        }
        // 快速获取请求不弹progress dialog, 防止闪屏
        mFinishGetLivenessDetectionConfig = false;
        // The dialog appears only if the config call has not answered within 200 ms. A reply at
        // 150 ms sets the flag first, so the later task shows nothing; the task is never removed,
        // so it still runs and only reads the flag.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mFinishGetLivenessDetectionConfig) {
                    UIUtils.showProgressDialog(SystemVerifyBaseActivity.this,
                            getString(R.string.start_get_liveness_detection_config));
                }
            }
        }, 200);
        // The current remaining-attempts count travels with the config request.
        Call<MiFiResponse<DetectorConfig>> call = VerificationHttpManager.getManager(this).getApi()
                .getLivenessDetectorConfig(mRemainTimes);
        call.enqueue(new Callback<MiFiResponse<DetectorConfig>>() {
            @Override
            public void onResponse(Call<MiFiResponse<DetectorConfig>> call,
                    Response<MiFiResponse<DetectorConfig>> response) {
                // Set before dismissing, so a delayed task that has not run yet will not open a
                // dialog after this point.
                mFinishGetLivenessDetectionConfig = true;
                UIUtils.dismissProgressDialog();
                MiFiResponse<DetectorConfig> miFiResponse = response.body();
                if (miFiResponse != null) {
                    if (miFiResponse.getSuccess()) {
                        DetectorConfig detectorConfig = miFiResponse.getValue();
                        if (detectorConfig != null) {
                            // Only a successful body with a non-null config reaches this launch.
                            // Request code 1000 is the value onActivityResult checks; the detector
                            // id and quality threshold configure the detection screen.
                            Intent intent = new Intent(SystemVerifyBaseActivity.this,
                                    LivenessDetectionActivity.class);
                            intent.putExtra("detector_id", detectorConfig.detectorId);
                            intent.putExtra("quality_threshold", detectorConfig.qualityThreshold);
                            intent.putExtra("from", getIntent().getStringExtra("from"));
                            startActivityForResult(intent, 1000);
                            return;
                        }
                    }
                }
                // Reached for a null body, an unsuccessful response or a missing config. The user
                // stays on this screen and can try again.
                Toast.makeText(SystemVerifyBaseActivity.this,
                        R.string.get_liveness_detection_config_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<MiFiResponse<DetectorConfig>> call, Throwable t) {
                mFinishGetLivenessDetectionConfig = true;
                UIUtils.dismissProgressDialog();
                Toast.makeText(SystemVerifyBaseActivity.this,
                        R.string.get_liveness_detection_config_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code pass straight to the parent handler.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                byte[] bestFrame = null;
                if (data != null) {
                    // The best frame is always uploaded. The environment frame is read here but
                    // used only by provider 1.
                    bestFrame = data.getByteArrayExtra("detect_best_frame");
                }
                byte[] envFrame = null;
                if (data != null) {
                    envFrame = data.getByteArrayExtra("detect_env_frame");
                }
                Map<String, String> detectorParams = new HashMap<>();
                int detectorId = 0;
                if (data != null) {
                    // The provider defaults to 0 when no intent comes back. Only provider 1
                    // contributes the extra "delta" value, and since a non-zero provider means
                    // data was present, the read below has an intent to read from.
                    detectorId = data.getIntExtra("provider", 0);
                }
                if(detectorId == 1){
                    detectorParams.put("delta", data.getStringExtra("delta"));
                }
                requestSystemVerify(bestFrame, envFrame, detectorParams, detectorId);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                String detectFailSummary = null;
                if (data != null) {
                    detectFailSummary = data.getStringExtra("detect_fail_summary");
                }
                // A cancelled detection goes straight to the native result screen with status 100.
                // The failure summary is sent under the "detail" key, and the stored attempt count
                // is passed along.
                gotoNativeSystemResult(false, VERIFY_STATUS_ACTION_DETECT_FAIL, "detail", detectFailSummary, mRemainTimes);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void requestSystemVerify(byte[] bestFrame, byte[] envFrame, Map<String, String> detectParam, int detectId) {
        // A missing location is sent as longitude and latitude 0.
        Location clientLocation = Utils.getLocation(this);
        // A null value is replaced by an empty string so the request always carries this field.
        String lorrerenBlackbox = Utils.getLorrerenBlackbox(this);
        if (lorrerenBlackbox == null) {
            lorrerenBlackbox = "";
        }
        // The provider decides the request's shape. Provider 1 sends mode value 2 together with
        // its delta and the environment-frame part; any other provider sends 1 with both of those
        // null. The best frame is always sent as the "image" part.
        Call<MiFiResponse<VerifyResult>> call = VerificationHttpManager.getManager(this).getApi()
                .requestSystemVerify(Client.getImei(this),
                        clientLocation != null ? clientLocation.getLongitude() : 0,
                        clientLocation != null ? clientLocation.getLatitude() : 0,
                        mResponseData,
                        lorrerenBlackbox,
                        new PorData(this).withTimeline().withBasicDevice().withBasicNetwork().toString(),
                        detectId,
                        MultipartBody.Part.createFormData("image", "no-name",
                                RequestBody.create(MediaType.parse("application/octet-stream"), bestFrame)),
                        mExtra,
                        detectId == 1 ? 2 : 1,
                        detectId == 1 ? detectParam.get("delta") : null,
                        detectId == 1 ? MultipartBody.Part.createFormData("imageEnv", "no-name",
                           RequestBody.create(MediaType.parse("application/octet-stream"), envFrame)):null);
        call.enqueue(new Callback<MiFiResponse<VerifyResult>>() {
            @Override
            public void onResponse(Call<MiFiResponse<VerifyResult>> call,
                                   Response<MiFiResponse<VerifyResult>> response) {
                // The dialog stays open on the two paths that start a follow-up call, because that
                // call's own callback dismisses it.
                boolean dismissProgressDialog = true;
                MiFiResponse<VerifyResult> miFiResponse = response.body();
                if (miFiResponse != null) {
                    if (miFiResponse.getSuccess()) {
                        // The certId from the server replaces the one taken from the intent, and
                        // later screens receive the new value.
                        mCertId = miFiResponse.getValue().certId;
                        int status = miFiResponse.getValue().status;
                        // A retry status leads gotoSystemResult to fetch the attempt count, and
                        // that callback closes the dialog.
                        if (status == VERIFY_STATUS_RETRY_SYSTEM) {
                            dismissProgressDialog = false;
                        }
                        gotoSystemResult(true, status, 0);
                    } else {
                        int code = miFiResponse.getCode();
                        // Code 10004 is a failed check and goes to the result flow with status -1
                        // and this code. Any other error shows the code in a toast and refreshes
                        // the attempt count.
                        if (miFiResponse.getCode() == 10004) {
                            // 系统校验不通过，跳转结果页
                            gotoSystemResult(false, -1, code);
                        } else {
                            Toast.makeText(SystemVerifyBaseActivity.this,
                                    "身份验证服务失败，请重试. 错误码: " + code, Toast.LENGTH_LONG).show();
                            // 调用接口查询剩余系统校验次数
                            queryVerificationTimes();
                            dismissProgressDialog = false;
                        }
                    }
                }
                // When the body is null, nothing else happens and only the dialog is closed.
                if (dismissProgressDialog) {
                    UIUtils.dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<MiFiResponse<VerifyResult>> call, Throwable t) {
                UIUtils.dismissProgressDialog();
                // On a network failure the dialog is closed and the user is asked to retry; no
                // result screen opens.
                MifiLog.d(LOG_TAG, "RequestSystemVerfiyTask onFail: " + t.toString());
                Toast.makeText(SystemVerifyBaseActivity.this,
                        "网络错误或非法请求，请重试.", Toast.LENGTH_LONG)
                        .show();
            }

        });
        // The dialog is shown right after enqueue. Retrofit delivers Android callbacks through the
        // main thread, so the callback's dismiss runs after this show.
        UIUtils.showProgressDialog(this, "正在取得比对结果...");
    }

    /**
     * This is used after a non-10004 server error. A successful reply updates the count through
     * onUpdateSystemTimes; every reply or failure closes the dialog.
     */
    private void queryVerificationTimes() {
        Call<MiFiResponse<Integer>> call;
        call = VerificationHttpManager.getManager(this).getApi().
                getSystemVerifyTimesLeft();
        call.enqueue(new Callback<MiFiResponse<Integer>>() {
            @Override
            public void onResponse(Call<MiFiResponse<Integer>> call,
                    Response<MiFiResponse<Integer>> response) {
                UIUtils.dismissProgressDialog();
                MiFiResponse<Integer> miFiResponse = response.body();
                if (miFiResponse != null) {
                    if (miFiResponse.getSuccess()) {
                        int systemRemain = miFiResponse.getValue();
                        onUpdateSystemTimes(systemRemain);
                    }
                }
            }

            @Override
            public void onFailure(Call<MiFiResponse<Integer>> call, Throwable t) {
                UIUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * This is an override point; the base version stores the count used by the next config
     * request.
     */
    protected void onUpdateSystemTimes(int systemRemain) {
        mRemainTimes = systemRemain;
    }

    /**
     * Only the retry status needs a fresh attempt count before routing. Every other status is
     * routed at once with 0 remaining.
     */
    protected void gotoSystemResult(final boolean success, final int status, final int code) {
        if (status == VERIFY_STATUS_RETRY_SYSTEM) {
            // 重试逻辑：先查询剩余系统校验次数
            Call<MiFiResponse<Integer>> call = VerificationHttpManager.getManager(this).getApi()
                    .getSystemVerifyTimesLeft();
            call.enqueue(new Callback<MiFiResponse<Integer>>() {

                @Override
                public void onResponse(Call<MiFiResponse<Integer>> call,
                        Response<MiFiResponse<Integer>> response) {
                    UIUtils.dismissProgressDialog();
                    MiFiResponse<Integer> miFiResponse = response.body();
                    // If the count cannot be read, a toast is shown and the user stays on this
                    // screen.
                    if (miFiResponse != null && miFiResponse.getSuccess()) {
                        int systemRemain = miFiResponse.getValue();
                        gotoSystemResultInternal(success, status, code, systemRemain);
                    } else {
                        Toast.makeText(SystemVerifyBaseActivity.this, "系统错误，请重试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<MiFiResponse<Integer>> call, Throwable t) {
                    UIUtils.dismissProgressDialog();
                    Toast.makeText(SystemVerifyBaseActivity.this, "系统错误，请重试", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            gotoSystemResultInternal(success, status, code, 0);
        }
    }

    /**
     * SystemResultActivity decides whether a status has a native follow-up screen. Otherwise the
     * outcome is shown as a web page through the registered callback, and this activity finishes.
     */
    private void gotoSystemResultInternal(final boolean success, final int status, final int code,
            final int systemRemain) {
        if (SystemResultActivity.hasMoreNativeProcess(status)) {
            // The native path sends the server error code as a string under the "code" key.
            gotoNativeSystemResult(success, status, "code", String.valueOf(code), systemRemain);
        } else {
            String url = composeSystemResultUrl(success, status, code);
            MifiLog.d(LOG_TAG, "showSystemResult: " + url);
            VerificationUserEnvironment.getCallback()
                    .gotoVerificationResult(this, url, getString(R.string.system_result_title));
            finish();
        }
    }

    /**
     * For example, a successful check gives the result address plus success=true, status=2003 and
     * code=0. The launching "from" value is then appended through WebUtils.
     */
    private String composeSystemResultUrl(boolean success, int status, int code) {
        String url = mResultUrl;
        url = WebUtils.appendQueryParameter(url, "success", String.valueOf(success));
        url = WebUtils.appendQueryParameter(url, "status", String.valueOf(status));
        url = WebUtils.appendQueryParameter(url, "code", String.valueOf(code));
        url = WebUtils.appendFromParameter(url, getIntent().getStringExtra("from"));
        return url;
    }

    /**
     * extraName lets callers send different data under different keys: "detail" for a detection
     * summary, "code" for a server code.
     */
    private void gotoNativeSystemResult(
            final boolean success, final int status, final String extraName, final String extraData,
            final int systemRemain) {
        Intent intent = new Intent(this, SystemResultActivity.class);
        // All original extras are copied first, so the explicit puts below override any extras
        // with the same names.
        intent.putExtras(getIntent());
        intent.putExtra("certId", mCertId);
        intent.putExtra("data", mResponseData);
        intent.putExtra("resultUrl", mResultUrl);
        intent.putExtra("success", success);
        intent.putExtra("status", status);
        intent.putExtra(extraName, extraData);
        intent.putExtra("system_remain", systemRemain);
        intent.putExtra("from", getIntent().getStringExtra("from"));
        startActivity(intent);
        // This screen closes, so pressing Back from the result does not return to the check.
        finish();
    }

    /**
     * Calling this replaces the check with the manual verification screen, passing the original
     * extras plus the result address and "from" value.
     */
    protected void gotoManualVerify() {
        Intent intent = new Intent(this, ManualVerifyActivity.class);
        intent.putExtras(getIntent()); // 带上from等参数
        intent.putExtra("resultUrl", mResultUrl);
        intent.putExtra("from", getIntent().getStringExtra("from"));
        startActivity(intent);
        finish();
    }
}
